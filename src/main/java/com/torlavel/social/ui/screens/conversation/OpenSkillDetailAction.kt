/*
 * Navigates to the skill route for the current user from the TaraNet source, with the agent's
 * palette color converted to hex as the starting skill color.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import androidx.compose.runtime.State
import app.social.model.AgentConfig
import com.torlavel.social.ui.navigation.SkillDetailSource
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.viewmodel.taranet.TaraNetViewModel

/** Opens the skill detail for the current user's agent. */
private class OpenSkillDetailAction(
    private val navController: NavController,
    private val viewModel: TaraNetViewModel,
    private val myAgentConfig: State<AgentConfig?>,
) : () -> Unit {
    override fun invoke() {
        // If no agent config is loaded yet, or it has no color, paletteToHex receives null.
        navController.navigate(
            TaraSkillRoute(
                userId = viewModel.getCurrentUserId(),
                source = SkillDetailSource.TARA_NET,
                initialSkillColor = ColorHelper.paletteToHex(myAgentConfig.value?.color?.uiColor),
            ),
        )
    }
}
