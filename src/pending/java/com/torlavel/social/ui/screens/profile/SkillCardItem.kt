package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.social.model.AgentConfig
import app.social.model.UserProfile
import com.torlavel.social.ui.components.skill.SkillCardWidget
import com.torlavel.social.viewmodel.profile.ProfileUiState

/**
 * List item showing the skill card followed by a 24 dp gap.
 */
internal class SkillCardItem(
    private val agentConfig: State<AgentConfig?>,
    private val userProfile: State<UserProfile?>,
    private val uiState: State<ProfileUiState>,
    private val navController: NavController
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    978500896,
                    changed,
                    -1,
                    "com.torlavel.social.ui.screens.profile.MyProfileScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyProfileScreen.kt:670)"
                )
            }
            val modifier = Modifier.Companion
            // Padding is applied before semantics, so the described node covers the padded area.
            val paddedModifier = modifier.padding(horizontal = 16.dp)
            val skillEntryModifier = paddedModifier.semantics(properties = SkillEntrySemantics)
            val config = this.agentConfig.value
            val agentAvatarUrl = if (config != null) config.avatarUrl else null
            // A missing agent config or avatar becomes an empty string, because the widget takes a
            // non-null URL.
            val avatarUrl = if (agentAvatarUrl == null) "" else agentAvatarUrl
            val profile = this.userProfile.value
            // Falls back to gender 1 while the profile is null.
            val gender = if (profile != null) profile.gender else 1
            val skillCard = this.uiState.value.skillCard
            val uiColor = this.agentConfig.value?.color?.uiColor
            // Reads the profile and config states on tap, not at composition, so the navigation
            // uses current values.
            val openSkill = OpenSkillAction(this.userProfile, this.agentConfig, this.navController)
            // Positional arguments and masks must match the SkillCardWidget signature.
            SkillCardWidget(
                skillEntryModifier,
                avatarUrl,
                true,
                gender,
                skillCard,
                uiColor,
                openSkill,
                null,
                null,
                null,
                false,
                null,
                null,
                composer,
                295296,
                0,
                8064
            )
            // Uses the unpadded modifier so the spacer only adds height.
            Spacer(
                modifier.height(24.dp),
                composer,
                6
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
