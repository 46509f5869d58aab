/*
 * Draws a small pill-shaped tag for a skill suggestion operation code. The integer picks an accent
 * colour and a label string resource. The colour is used at full strength for the text and at 12%
 * opacity for the pill background.
 */
package com.torlavel.social.ui.screens.chat.osdetail.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.model.SkillSuggestionOp

@Composable
fun ObservationOperationTag(operation: Int) {
    // Update and Merge share blue, Delete gets red, and any other value, including an unknown
    // code, falls back to green.
    val color = when {
        operation == SkillSuggestionOp.Update.value || operation == SkillSuggestionOp.Merge.value -> Color(0xFF6EB0F7)
        operation == SkillSuggestionOp.Delete.value -> Color(0xFFF76E6E)
        else -> Color(0xFF57DB79)
    }
    // Follows the same branches as the colour, so Merge shows the update label and an unknown code
    // shows the create label.
    val text = when {
        operation == SkillSuggestionOp.Update.value || operation == SkillSuggestionOp.Merge.value -> stringResource(R.string.os_observation_skill_tag_update)
        operation == SkillSuggestionOp.Delete.value -> stringResource(R.string.os_observation_skill_tag_delete)
        else -> stringResource(R.string.os_observation_skill_tag_create)
    }

    // CircleShape on an 18 dp tall box gives fully rounded ends.
    Box(
        modifier = Modifier
            .width(36.dp)
            .height(18.dp)
            .background(color.copy(alpha = 0.12f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            style = TextStyle(
                color = color,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}
