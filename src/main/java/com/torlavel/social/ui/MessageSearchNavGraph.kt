/*
 * Registers the message search destinations on a graph builder: the search screen, the "more"
 * results screen for a type, and message details for a session. Each destination decodes its
 * arguments with toRoute and looks up the enclosing MessageSearchGraphRoute entry to scope its
 * shared view model, so search state lives as long as that graph stays on the back stack.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.navigation.MessageSearchGraphRoute
import com.torlavel.social.ui.navigation.MessageSearchMessageDetailsRoute
import com.torlavel.social.ui.navigation.MessageSearchMoreRoute
import com.torlavel.social.ui.navigation.MessageSearchRoute
import com.torlavel.social.ui.screens.message.search.MessageSearchMessageDetailsScreen
import com.torlavel.social.ui.screens.message.search.MessageSearchMoreScreen
import com.torlavel.social.ui.screens.message.search.MessageSearchScreen
import com.torlavel.social.viewmodel.message.ConversationSearchViewModel
import com.torlavel.social.viewmodel.search.SearchTaraViewModel

/**
 * The caller supplies socialMainViewModel rather than this function resolving it; the search and
 * more screens receive it, but the details screen does not.
 */
internal fun NavGraphBuilder.messageSearchNavGraph(
    navController: NavHostController,
    socialMainViewModel: SocialMainViewModel,
) {
    // The three screens share one ConversationSearchViewModel, held by the search graph's entry.
    composable<MessageSearchRoute> { entry ->
        val graphEntry = remember(entry) { navController.getBackStackEntry<MessageSearchGraphRoute>() }
        // SearchTaraViewModel gets no owner argument, so it is scoped to this destination's own
        // entry and is not shared with the other two screens.
        MessageSearchScreen(
            navController = navController,
            socialMainViewModel = socialMainViewModel,
            viewModel = hiltViewModel<ConversationSearchViewModel>(graphEntry),
            taraViewModel = hiltViewModel<SearchTaraViewModel>(),
        )
    }
    composable<MessageSearchMoreRoute> { entry ->
        val route = entry.toRoute<MessageSearchMoreRoute>()
        // getBackStackEntry throws when no MessageSearchGraphRoute entry is on the back stack, so
        // these routes must only be reached inside that graph; remember keyed on the entry skips
        // repeating the lookup on recomposition.
        val graphEntry = remember(entry) { navController.getBackStackEntry<MessageSearchGraphRoute>() }
        MessageSearchMoreScreen(
            navController = navController,
            socialMainViewModel = socialMainViewModel,
            type = route.type,
            viewModel = hiltViewModel<ConversationSearchViewModel>(graphEntry),
        )
    }
    // The sessionId decoded from the route is passed to the details screen.
    composable<MessageSearchMessageDetailsRoute> { entry ->
        val route = entry.toRoute<MessageSearchMessageDetailsRoute>()
        val graphEntry = remember(entry) { navController.getBackStackEntry<MessageSearchGraphRoute>() }
        MessageSearchMessageDetailsScreen(
            navController = navController,
            sessionId = route.sessionId,
            viewModel = hiltViewModel<ConversationSearchViewModel>(graphEntry),
        )
    }
}
