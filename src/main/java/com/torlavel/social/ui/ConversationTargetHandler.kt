/*
 * Turns a ConversationTarget into a ConversationNavCommand and then carries it out. Dismiss pops
 * the current page, NavigateToConversation opens the conversation detail route, and Back shows a
 * toast saying no continuable conversation was found. A Session target equal to the session this
 * page should return to becomes Dismiss, so the handler pops back rather than pushing that session
 * again.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavHostController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.ConversationNavCommand
import com.torlavel.social.ui.navigation.LegacyConversationReadonlyRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationTarget
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper

/**
 * 主要功能：会话目标统一回调：回到来源会话、跳转到目标会话，或提示没有可继续的会话
 */
class ConversationTargetHandler(
    private val args: LegacyConversationReadonlyRoute,
    private val navController: NavHostController,
    private val socialMainViewModel: SocialMainViewModel,
    private val thisComposable: AnimatedContentScope
) : (ConversationTarget) -> Unit {
    /**
     * 主要功能：把会话目标转换为导航指令并执行
     * 只有 targetUserId 而没有 sessionId 时，先通过 tryNavigateToChat 再跳转
     */
    override fun invoke(target: ConversationTarget) {
        val returnToConversationSessionId = args.returnToConversationSessionId
        val conversationSession = target
        // Example: returnToConversationSessionId "s1" with Session("s1") gives Dismiss.
        // Session("s2"), or a null or blank return id, falls through to the mapping below.
        val navigation = if (returnToConversationSessionId?.isNotBlank() == true && conversationSession is ConversationTarget.Session && conversationSession.sessionId == returnToConversationSessionId) {
            ConversationNavCommand.Dismiss
        } else {
            val createIntentSession = target
            // TargetUser sets only targetUserId and fallbackTitle on the route, Session sets only
            // sessionId, and InboxItem sets only inboxItemId.
            if (createIntentSession is ConversationTarget.TargetUser) {
                ConversationNavCommand.NavigateToConversation(
                    ConversationDetailRoute(
                        targetUserId = createIntentSession.targetUserId,
                        fallbackTitle = createIntentSession.fallbackTitle
                    )
                )
            } else {
                val ensureAiChatSessionReady = target
                if (ensureAiChatSessionReady is ConversationTarget.Session) {
                    ConversationNavCommand.NavigateToConversation(
                        ConversationDetailRoute(sessionId = ensureAiChatSessionReady.sessionId)
                    )
                } else {
                    val requireComposeConversationImportTarget = target
                    if (requireComposeConversationImportTarget is ConversationTarget.InboxItem) {
                        ConversationNavCommand.NavigateToConversation(
                            ConversationDetailRoute(inboxItemId = requireComposeConversationImportTarget.inboxItemId)
                        )
                    } else {
                        // OpenSpec maps to Back, and any other subtype reaching this point throws
                        // NoWhenBranchMatchedException.
                        if (target !is ConversationTarget.OpenSpec) {
                            throw NoWhenBranchMatchedException()
                        }
                        ConversationNavCommand.Back
                    }
                }
            }
        }
        if (navigation == ConversationNavCommand.Dismiss) {
            navController.popBackStack()
            return
        }
        if (navigation is ConversationNavCommand.NavigateToConversation) {
            val targetUserId = navigation.route.targetUserId
            val sessionId = navigation.route.sessionId
            // A route needs session resolution only when targetUserId is non-blank and sessionId
            // is null or blank. For example, TargetUser("u1") yields "u1", while Session("s2")
            // yields null and navigates directly.
            val ensureSessionForTargetUserId = if (targetUserId?.isNotBlank() == true && sessionId?.isNotBlank() != true) targetUserId else null
            if (ensureSessionForTargetUserId != null) {
                // tryNavigateToChat receives the user id and a NavigateToRouteAction for the same
                // route, which performs the navigation when invoked.
                socialMainViewModel.tryNavigateToChat(
                    ensureSessionForTargetUserId,
                    NavigateToRouteAction(navController, navigation)
                )
                return
            } else {
                navController.navigateWithDefaultDelay(navigation.route)
                return
            }
        }
        // Past this guard the command can only be Back; any other value returns silently.
        if (navigation != ConversationNavCommand.Back) {
            return
        }
        InteractionUiHelper.showToast(thisComposable, "暂未找到可继续的新会话")
    }
}
