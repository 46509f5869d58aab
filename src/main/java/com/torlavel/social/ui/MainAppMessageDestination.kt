/*
 * Hosts MessageScreen as a navigation destination, passing the view model through with two tokens
 * taken from the shared main UI state.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.MainUiState
import com.torlavel.social.ui.screens.MessageScreen

@Composable
internal fun MainAppMessageDestination(
    navController: NavHostController,
    socialMainViewModel: SocialMainViewModel,
    mainUiState: State<MainUiState>,
) {
    // Reading mainUiState.value during composition makes this destination recompose when the state
    // changes, so MessageScreen gets fresh token values.
    MessageScreen(
        navController = navController,
        socialMainViewModel = socialMainViewModel,
        messageTabClickToken = mainUiState.value.messageTabClickToken,
        unreadJumpToken = mainUiState.value.unreadJumpToken,
    )
}
