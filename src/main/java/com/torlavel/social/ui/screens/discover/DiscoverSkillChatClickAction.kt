/*
 * Handles the chat button on a skill: after an optional dismiss report it hands the parent's chat
 * callback the user ID and a continuation that opens a conversation pre-filled with the skill. The
 * parent callback decides whether and when that continuation runs.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.social.model.Skill
import com.torlavel.social.model.PartialChatPlatform
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.utils.skillToRichText
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class DiscoverSkillChatClickAction(
    private val userId: String,
    private val latestAutoConnectTerminalDismissEnabled: State<Boolean>,
    private val latestOnAutoConnectTerminalDismiss: State<(String) -> Unit>,
    private val latestOnChatClick: State<(String, () -> Unit) -> Unit>,
    private val viewModel: DiscoverViewModel,
    private val navController: NavController,
    private val ownerSkillColor: String,
) : (Skill) -> Unit {
    override fun invoke(skill: Skill) {
        if (readAutoConnectTerminalDismissEnabled(latestAutoConnectTerminalDismissEnabled)) {
            readAutoConnectTerminalDismissCallback(latestOnAutoConnectTerminalDismiss)
                .invoke("skill_chat_tap")
        }
        // Nothing navigates here directly; the block only runs if latestOnChatClick calls it.
        latestOnChatClick.value(userId) {
            // Auto-connect arguments are looked up when the continuation runs, not at tap time, so
            // they reflect the view model at that later moment; a null result gives null run and
            // target IDs.
            val autoConnectChatAcceptRoute = viewModel.autoConnectChatAcceptRouteArgsFor(userId)
            // The draft is the skill turned into rich text, coloured with the owner's skill colour
            // and tagged with the skill's ID and the discover platform value.
            navController.navigateWithDefaultDelay(
                destination = ConversationDetailRoute(
                    targetUserId = userId,
                    fullScreen = false,
                    draftText = skillToRichText(skill),
                    draftSkillColor = ownerSkillColor,
                    platform = PartialChatPlatform.DISCOVER.value,
                    skillId = skill.skillId,
                    autoConnectRunId = autoConnectChatAcceptRoute?.runId,
                    autoConnectTargetUserId = autoConnectChatAcceptRoute?.targetUserId,
                ),
            )
        }
    }
}
