/*
 * Handles choosing a skill in the auto-connect flow by entering a one-to-one chat. It takes
 * chat-accept arguments from the explicit pair or, failing that, from the session store. It then
 * builds a callback that asks the detail view model to enter the chat and navigates to the chat
 * route. That callback runs directly, or after the main view model readies a chat with the peer
 * target.
 */
package com.torlavel.social.ui.screens.skill

import android.widget.Toast
import androidx.navigation.NavController
import app.social.model.Skill
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.AutoConnectSessionStore
import com.torlavel.social.autoconnect.DiscoverAutoConnectChatAcceptRouteArgs
import com.torlavel.social.ui.navigation.OneToOneChatRoute
import com.torlavel.social.viewmodel.skill.SkillDetailViewModel

class SkillNavigateAction(
    private val autoConnectChatAcceptRunId: String?,
    private val autoConnectTargetUserId: String?,
    private val autoConnectRunId: String?,
    private val peerChatTargetUserId: String?,
    private val socialMainViewModel: SocialMainViewModel,
    private val autoConnectChatAcceptTargetUserId: String?,
    private val viewModel: SkillDetailViewModel,
    private val navController: NavController
) : (Skill) -> Unit {

override fun invoke(skill: Skill) {
        // Explicit arguments count only when both run id and target user id are non-blank; a blank
        // value in either drops the whole pair.
        val explicitChatAcceptRoute = autoConnectChatAcceptRunId
            ?.takeIf { it.isNotBlank() }
            ?.let { runId ->
                autoConnectChatAcceptTargetUserId
                    ?.takeIf { it.isNotBlank() }
                    ?.let { targetUserId ->
                        DiscoverAutoConnectChatAcceptRouteArgs(
                            runId = runId,
                            targetUserId = targetUserId,
                        )
                    }
            }
        // Without explicit chat-accept arguments, fall back to the route stored for this auto-connect run
        val chatAcceptRoute = explicitChatAcceptRoute
            ?: AutoConnectSessionStore.findChatAcceptRoute(
                targetUserId = autoConnectTargetUserId,
                runId = autoConnectRunId,
            )
        // Kept as a lambda so it can run at once or be passed as the onReady callback below.
        val navigateToChat = {
            viewModel.onEvent(
                EnterChatAction(
                    skill = skill,
                    onNavigate = { sessionId, peerUserId, imSkillId ->
                        val sid = sessionId
                        if (sid.isNullOrBlank() || peerUserId.isNullOrBlank() || imSkillId.isNullOrBlank()) {
                            // Reached when any of the session, peer or skill ids is null or blank;
                            // no chat is opened.
                            Toast.makeText(navController.context, "导航信息不完整，无法进入聊天", Toast.LENGTH_SHORT).show()
                        } else {
                            // launchSingleTop keeps a second copy of the chat route from stacking
                            // when it is already on top; chat-accept fields stay null when no
                            // route was found.
                            navController.navigate(
                                OneToOneChatRoute(
                                    sessionId = sid,
                                    peerUserId = peerUserId,
                                    skillId = imSkillId,
                                    autoConnectEntry = true,
                                    chatAcceptTargetUserId = chatAcceptRoute?.targetUserId,
                                    chatAcceptRunId = chatAcceptRoute?.runId
                                )
                            ) { launchSingleTop = true }
                        }
                    }
                )
            )
        }
        // A blank peer chat target is treated the same as none.
        val peerTargetUserId = peerChatTargetUserId?.takeIf { it.isNotBlank() }
        if (peerTargetUserId != null) {
            socialMainViewModel.tryNavigateToChat(
                targetUserId = peerTargetUserId,
                onReady = navigateToChat
            )
        } else {
            navigateToChat.invoke()
        }
}
}
