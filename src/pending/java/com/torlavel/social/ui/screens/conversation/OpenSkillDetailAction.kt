package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import androidx.compose.runtime.State
import com.torlavel.social.ui.screens.conversation.MyAgentConfig
import com.torlavel.social.ui.navigation.SkillDetailSource
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.viewmodel.taranet.TaraNetViewModel

/** Opens the skill detail for the current user's agent. */
private class OpenSkillDetailAction(
    private val navController: NavController,
    private val viewModel: TaraNetViewModel,
    private val myAgentConfig: State<MyAgentConfig?>,
) : () -> Unit {
    /**
     * Reads the agent config at click time, not at construction, so the latest color is used.
     */
    override fun invoke() {
        navController.navigate(
            TaraSkillRoute(
                ownerUserId = viewModel.getCurrentUserId(),
                source = SkillDetailSource.TARA_NET,
                existingAgentColor = ColorHelper.paletteToHex(myAgentConfig.value?.color?.uiColor),
            ),
        )
    }
}
