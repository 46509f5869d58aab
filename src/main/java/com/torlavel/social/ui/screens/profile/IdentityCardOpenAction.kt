/*
 * Click handler that navigates to the identity card route, carrying the profile flow origin read
 * from the shared entry config at click time.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.TaraIdentityCardRoute

internal class IdentityCardOpenAction(
    private val navController: NavController,
    private val container: ProfileEntryConfig
) : () -> Unit {
    override fun invoke() {
        navController.navigate(TaraIdentityCardRoute(this.container.profileFlowOrigin))
    }
}
