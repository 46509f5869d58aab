/*
 * Draws the fixed 17sp label for the intelligent tab, semi-bold only while the mode captured at
 * construction is INTELLIGENT.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.torlavel.social.viewmodel.skill.AddSkillMode

internal class IntelligentTabLabel(
    private val selectedMode: AddSkillMode
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        // The weight comes from the mode passed at construction, so the label follows a mode
        // change only when it is rebuilt with the new mode.
        Text(
            text = "智能添加",
            fontSize = 17.sp,
            fontWeight = if (selectedMode == AddSkillMode.INTELLIGENT) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}
