/*
 * Draws a pill-shaped add button as a lazy list item, or a shimmering progress label while a skill
 * is generating. Flags and callback are fixed at construction, and the extension invoke needs a
 * LazyItemScope receiver, so it can only be called inside a lazy list item. Clicks go through an
 * AddSkillGuardedClick built from the same flags. isGenerating alone decides which label is shown.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.ButtonBorder
import com.torlavel.social.theme.textPrimary
import com.torlavel.social.ui.screens.tarachat.widget.ShimmeringText
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

class AddSkillItem(
    private val isEditing: Boolean,
    private val isGenerating: Boolean,
    private val isSaving: Boolean,
    private val onAddClick: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // This spacer comes before the visibility check, so the 12dp gap stays in the list even
        // when the button is hidden.
        Spacer(Modifier.height(12.dp))
        // The add button is only shown while editing or while a skill is being generated
        if (!isEditing) {
            if (!isGenerating) {
                return
            }
        }
        val mutableInteractionSource = remember { MutableInteractionSource() }
        // The remember is keyed on all three inputs, so the handler keeps its identity across
        // recompositions and is rebuilt only when a flag or the callback changes. Without these
        // keys, the handler would keep a stale isSaving value.
        val onClick = remember(isGenerating, isSaving, onAddClick) {
            AddSkillGuardedClick(isGenerating, isSaving, onAddClick)
        }
        // Padding comes first, so the background and click area stop at the inset. A 100dp radius
        // is more than half of the 46dp height, so both ends draw as full semicircles.
        val modifier = Modifier
            .padding(start = 24.dp, top = 12.dp, end = 16.dp, bottom = 12.dp)
            .fillMaxWidth()
            .height(46.dp)
            .background(ButtonBorder, RoundedCornerShape(100.dp))
            .clip(RoundedCornerShape(100.dp))
            .clickableWithoutDoubleClickNoIndication(
                interactionSource = mutableInteractionSource,
                onClick = onClick
            )
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // While generating, shimmering text with a 1500ms linear sweep replaces the add icon
            // and label.
            if (isGenerating) {
                val stringResource = stringResource(R.string.skill_generating)
                val textStyle = TextStyle(
                    color = textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppFonts.puhuiFont,
                    letterSpacing = 0.sp
                )
                ShimmeringText(
                    stringResource, Color.White, Modifier,
                    textStyle,
                    tween(durationMillis = 1500, easing = LinearEasing)
                )
            } else {
                // An unspecified tint draws the drawable in its own colors, and the null
                // description leaves the adjacent text as the only label.
                Icon(
                    painter = painterResource(R.drawable.ic_common_add_bold),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.Unspecified
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.add_new_skill),
                    color = textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
