/*
 * Builds the content lambda for a scaffold-style slot, which hosts the app's navigation graph
 * inside a NavHost. The start destination is read from finalStartRoute when the lambda composes.
 * Enter and pop-exit use the default slide transitions, and exit and pop-enter use
 * NavHostExitTransition and NavHostPopEnterTransition. The destinations come from
 * MainNavGraphBuilder, which receives the shared state holders, the view model and the coroutine
 * scope.
 */
package com.torlavel.social.ui

import app.social.model.AgentConfig
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.torlavel.social.MainUiState
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.data.TaraObservationCometState
import com.torlavel.social.manager.CurrentOsState
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_ENTER_TRANSITION
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_POP_EXIT_TRANSITION
import com.torlavel.social.ui.components.dialog.LoginAgreementEntryMode
import kotlinx.coroutines.CoroutineScope

internal fun MainNavHostContent(navController: NavHostController, finalStartRoute: State<Any>, onboardingStartRoute: String?, loginAgreementEntryMode: MutableState<LoginAgreementEntryMode>, socialMainViewModel: SocialMainViewModel, mainUiState: State<MainUiState>, currentOsState: State<CurrentOsState?>, currentAgentConfig: State<AgentConfig?>, taraObservationUnreadCount: State<Int>, taraObservationCometState: State<TaraObservationCometState>, navigationScope: CoroutineScope): @Composable (PaddingValues) -> Unit =
    { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = finalStartRoute.value,
            enterTransition = DEFAULT_SLIDE_ENTER_TRANSITION,
            exitTransition = NavHostExitTransition,
            popEnterTransition = NavHostPopEnterTransition,
            popExitTransition = DEFAULT_SLIDE_POP_EXIT_TRANSITION
        ) {
            // MainNavGraphBuilder returns a function that is called at once with this NavHost's
            // NavGraphBuilder as its receiver, so its destinations are registered here.
            // innerPadding from the outer lambda is passed on to it.
            MainNavGraphBuilder(onboardingStartRoute, navController, loginAgreementEntryMode, socialMainViewModel, mainUiState, innerPadding, currentOsState, currentAgentConfig, taraObservationUnreadCount, taraObservationCometState, navigationScope)(this)
        }
    }
