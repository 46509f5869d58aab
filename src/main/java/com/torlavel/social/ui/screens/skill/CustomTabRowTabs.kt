/*
 * Draws two Tab composables, one per AddSkillMode value. Each tab's selected flag, background fill
 * and content color follow only the selectedMode argument. A click only reports that tab's mode
 * through onModeChange and never changes the selection itself, so the caller must pass the new
 * mode back for the highlight to move. Each tab's label is drawn by its own label composable,
 * which also receives selectedMode.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.torlavel.social.theme.AppColors
import com.torlavel.social.viewmodel.skill.AddSkillMode

/**
 * Modo inteligente y Modo manual como chips redondeados: fondo oscuro cuando están activos.
 */
@Composable
private fun CustomTabRowTabs(
    selectedMode: AddSkillMode,
    onModeChange: (AddSkillMode) -> Unit
) {
    // If selectedMode is MANUAL, this tab gets selected = false and a transparent fill, and
    // tapping it calls onModeChange(INTELLIGENT).
    Tab(
        selected = selectedMode == AddSkillMode.INTELLIGENT,
        onClick = { onModeChange(AddSkillMode.INTELLIGENT) },
        modifier = Modifier
            .padding(6.dp)
            .height(30.dp)
            .background(
                color = if (selectedMode == AddSkillMode.INTELLIGENT) {
                    // The rounded shape is passed to background directly because background comes
                    // before clip in the chain, so the later clip would not round it.
                    Color(0xFF464646)
                } else {
                    Color.Transparent
                },
                shape = RoundedCornerShape(100f)
            )
            .clip(RoundedCornerShape(100f)),
        text = {
            IntelligentTabLabel(selectedMode = selectedMode)
        },
        selectedContentColor = AppColors.TextPrimary,
        unselectedContentColor = AppColors.TextSecondary
    )

    // Same as the first tab with MANUAL in place of INTELLIGENT, so exactly one tab is highlighted
    // whenever selectedMode is one of these two values.
    Tab(
        selected = selectedMode == AddSkillMode.MANUAL,
        onClick = { onModeChange(AddSkillMode.MANUAL) },
        modifier = Modifier
            .padding(6.dp)
            .height(30.dp)
            .background(
                color = if (selectedMode == AddSkillMode.MANUAL) {
                    Color(0xFF464646)
                } else {
                    Color.Transparent
                },
                shape = RoundedCornerShape(100f)
            )
            .clip(RoundedCornerShape(100f)),
        text = {
            ManualTabLabel(selectedMode = selectedMode)
        },
        selectedContentColor = AppColors.TextPrimary,
        unselectedContentColor = AppColors.TextSecondary
    )
}
