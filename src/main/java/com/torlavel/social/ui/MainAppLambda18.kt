/*
 * Adds two typed destinations to a NavGraphBuilder when invoked, so it can be passed wherever a
 * builder lambda is expected, and both destinations share the NavHostController given to the
 * constructor.
 */
package com.torlavel.social.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.torlavel.social.ui.navigation.SelectTaraAvatarRoute
import com.torlavel.social.ui.navigation.SocialSettingsRoute

internal class MainAppLambda18(private val navController: NavHostController) : Function1<NavGraphBuilder, Unit> {
  override operator fun invoke(builder: NavGraphBuilder) {
    // Each content object is built per composition and then invoked with the animated scope and
    // back-stack entry that the composable block receives.
    builder.composable<SocialSettingsRoute> { it->
      SocialSettingsRouteContent(navController = navController)(this, it)
    }
    builder.composable<SelectTaraAvatarRoute> { it->
      SelectTaraAvatarRouteContent(navController = navController)(this, it)
    }
  }
}
