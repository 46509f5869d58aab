/*
 * Lazy list item that draws the profile's skill card and a 24 dp gap below it. Agent, profile and
 * UI state are read during composition, and the click handler gets the same State objects.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.social.model.AgentConfig
import app.social.model.UserProfile
import com.torlavel.social.ui.components.skill.SkillCardWidget
import com.torlavel.social.viewmodel.profile.ProfileUiState

internal class SkillCardItem(
    private val agentConfig: State<AgentConfig?>,
    private val userProfile: State<UserProfile?>,
    private val uiState: State<ProfileUiState>,
    private val navController: NavController
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        run {
            val modifier = Modifier.Companion
            // Only the card gets horizontal padding and the semantics label; the spacer below
            // starts again from the bare modifier.
            val paddedModifier = modifier.padding(horizontal = 16.dp)
            val skillEntryModifier = paddedModifier.semantics(properties = SkillEntrySemantics)
            val config = this.agentConfig.value
            val agentAvatarUrl = if (config != null) config.avatarUrl else null
            // With no config or no avatar URL, the card gets an empty string rather than null.
            val avatarUrl = if (agentAvatarUrl == null) "" else agentAvatarUrl
            val profile = this.userProfile.value
            // Gender falls back to 1 when no profile is loaded yet.
            val gender = if (profile != null) profile.gender else 1
            val skillCard = this.uiState.value.skillCard
            val uiColor = this.agentConfig.value?.color?.uiColor
            // A new action is built on each composition; it keeps the State objects, not their
            // values, so a click uses whatever they hold at that moment.
            val openSkill = OpenSkillAction(this.userProfile, this.agentConfig, this.navController)
            SkillCardWidget(
                modifier = skillEntryModifier,
                agentAvatarUrl = avatarUrl,
                canEdit = true,
                gender = gender,
                skillCard = skillCard,
                taraUiColors = uiColor.orEmpty(),
                onClick = openSkill,
            )
            Spacer(
                modifier.height(24.dp),
            )
        }
    }
}
