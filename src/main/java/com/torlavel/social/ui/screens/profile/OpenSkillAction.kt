/*
 * Click handler that opens the skill screen for the current user, reading profile and agent state
 * only when invoked so it sees their latest values.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.social.model.AgentConfig
import app.social.model.UserProfile
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.utils.ColorHelper

internal class OpenSkillAction(
    private val userProfile: State<UserProfile?>,
    private val agentConfig: State<AgentConfig?>,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        val profile = userProfile.value
        // Nothing happens when the profile or its user ID is null; the skill color comes from the
        // agent config's UI color, which may itself be null.
        if (profile != null) {
            val userId = profile.userID
            if (userId != null) {
                this.navController.navigate(
                    TaraSkillRoute(
                        userId,
                        initialSkillColor = ColorHelper.paletteToHex(agentConfig.value?.color?.uiColor)
                    )
                )
            }
        }
    }
}
