/*
 * Shows the read-only legacy conversation screen for a typed navigation route. It decodes the
 * route from the back stack entry, turns its fields into an open spec for the screen, and wires
 * the screen's callbacks to navigation and handler objects. Back pops the nav controller's stack.
 */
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

@Composable
internal fun AnimatedContentScope.ConversationReadonlyRouteComposable(
    navController: NavHostController,
    socialMainViewModel: SocialMainViewModel,
    backStackEntry: NavBackStackEntry
    ) {
    // toRoute rebuilds the LegacyConversationReadonlyRoute from the entry's arguments, so the
    // entry must belong to a destination registered with that route type.
    val route = backStackEntry.toRoute<LegacyConversationReadonlyRoute>()
    // The flag sends legacyOpenId to exactly one of the two id fields. For example, with
    // openByInboxItemId true the id becomes inboxItemId and sessionId is null, and with false it
    // is the other way round. The other spec fields copy route fields one to one. The trailing
    // this is the AnimatedContentScope receiver, which ConversationTargetHandler and
    // ToastMessageHandler receive.
    LegacyConversationReadonlyScreen(
        openSpec = route.let { route ->
            // The route id is either a legacy conversation id or an inbox item id
            LegacyConversationReadonlyOpenSpec(
                sessionId = route.legacyOpenId.takeUnless { route.openByInboxItemId },
                inboxItemId = route.legacyOpenId.takeIf { route.openByInboxItemId },
                description = route.title,
                headerKind = route.headerKind,
                returnToConversationSessionId = route.returnToConversationSessionId,
                searchTargetMessageId = route.searchTargetMessageId,
                searchTargetSeq = route.searchTargetSeq,
                source = route.source
            )
        },
        onBackClick = { navController.popBackStack() },
        onContinueChatClick = ConversationTargetHandler(route, navController, socialMainViewModel, this),
        onSettingsClick = ChatSettingNavigation(navController),
        onAvatarClick = UserProfileNavigation(navController),
        onImageClick = ImageDetailNavigation(navController),
        onShowBlockedToast = ToastMessageHandler(this),
        )
}
