/*
 * Forwards a chat jump for one fixed skill to the view model, passing the run and target user ids
 * from the accept args, or null for both when there are no args.
 */
package com.torlavel.social.ui.screens.skill

import androidx.navigation.NavController
import app.social.model.Skill
import com.torlavel.social.autoconnect.DiscoverAutoConnectChatAcceptRouteArgs
import com.torlavel.social.viewmodel.skill.SkillDetailViewModel

internal class JumpToTaraChatAction(private val viewModel: SkillDetailViewModel, private val navController: NavController, private val skill: Skill, private val chatAcceptArgs: DiscoverAutoConnectChatAcceptRouteArgs?) : () -> Unit {
    override fun invoke() {
        viewModel.jumpToTaraChat(navController, skill, chatAcceptArgs?.runId, chatAcceptArgs?.targetUserId)
    }
}
