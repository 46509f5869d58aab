package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.navigation.LegacyConversationReadonlyRoute
import com.torlavel.social.ui.screens.conversation.LegacyConversationReadonlyScreen
import com.torlavel.social.viewmodel.conversation.LegacyConversationReadonlyOpenSpec

/**
 * Builds the read-only conversation screen from the typed route on this back stack entry; the
 * AnimatedContentScope receiver supplies the transition state passed on below.
 */
@Composable
internal fun AnimatedContentScope.ConversationReadonlyRouteComposable(
    navController: NavHostController,
    socialMainViewModel: SocialMainViewModel,
    backStackEntry: NavBackStackEntry
    ) {
    // Exactly one of legacyOpenId and legacyInboxItemId is non-null: the openByInboxItemId flag
    // decides which field receives the route id.
    LegacyConversationReadonlyScreen(
        openSpec = (backStackEntry.toRoute<LegacyConversationReadonlyRoute>()).let { route ->
            // The route id is either a legacy conversation id or an inbox item id
            LegacyConversationReadonlyOpenSpec(
                legacyOpenId = route.legacyOpenId.takeUnless { route.openByInboxItemId },
                legacyInboxItemId = route.legacyOpenId.takeIf { route.openByInboxItemId },
                title = route.title,
                headerKind = route.headerKind,
                returnToConversationSessionId = route.returnToConversationSessionId,
                searchTargetMessageId = route.searchTargetMessageId,
                searchTargetMessageSeq = route.searchTargetSeq,
                source = route.source
            )
        },
        onBack = { navController.popBackStack() },
        onOpenConversation = { navController.openConversationChat(conversationId = it.conversationId, conversationType = it.conversationType, title = it.title, avatar = it.resolvedAvatar, showBack = true) },
        onOpenConversationSession = { navController.openConversationChatSession(sessionId = it.id) },
        onOpenUserProfile = { navController.openUserProfile(it) },
        onOpenBasicSettings = { navController.openTaraBasicSettings(autoOpenIdentityDialog = true) },
        isTransitionRunning = { transition.isRunning }
        )
}
