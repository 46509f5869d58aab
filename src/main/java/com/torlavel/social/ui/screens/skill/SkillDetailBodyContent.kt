/*
 * Draws the identity text block of the skill detail screen: the onboarding source gets a compact
 * header, and every other source gets the identity card with profile, agent config, color and a
 * long-press entry into editing. Both branches read the current identity and the editing flag from
 * the same ui state. Each confirm handler copies the identity back into editingIdentity.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.torlavel.social.ui.navigation.SkillDetailSource
import com.torlavel.social.viewmodel.skill.SkillDetailUiState

/**
 * 身份文案块：引导页来源使用简版头部，其它来源使用身份卡片。
 */
internal class SkillDetailBodyContent(
    private val source: SkillDetailSource,
    private val uiState: State<SkillDetailUiState>,
    private val editingIdentity: MutableState<String>,
    private val skillColor: Color,
    private val canEnterEditByLongPress: Boolean,
    private val enterEditByLongPress: () -> Unit
) {
    @Composable
    operator fun invoke() {
        if (source == SkillDetailSource.ON_BOARDING) {
            SkillOnBoardingHeader(
                text = uiState.value.curIdentity,
                isEditing = uiState.value.isEditing,
                onConfirm = remember(uiState, editingIdentity) { ResetEditingIdentityOnBoarding(uiState, editingIdentity) }
            )
        } else {
            SkillIdentityCard(
                isMine = uiState.value.isMine,
                userProfile = uiState.value.userProfile,
                agentConfig = uiState.value.agentConfig,
                parsedColor = skillColor,
                text = uiState.value.curIdentity,
                isEditing = uiState.value.isEditing,
                canEnterEditByLongPress = canEnterEditByLongPress,
                onConfirm = remember(uiState, editingIdentity) { ResetEditingIdentityDetail(uiState, editingIdentity) },
                onEnterEdit = enterEditByLongPress
            )
        }
    }
}
