/*
 * Wraps navigation to one conversation detail route as a no-argument callback.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.utils.navigateDebounced

internal class NavigateTaraNetAnswerRouteAction(
 val navController : NavController,
 val route : ConversationDetailRoute,
) : kotlin.Function0<kotlin.Unit> {
  override fun invoke() {
    // The route is fixed at construction, so every invocation targets the same destination.
    navController.navigateDebounced(route, 0L)
  }
}
