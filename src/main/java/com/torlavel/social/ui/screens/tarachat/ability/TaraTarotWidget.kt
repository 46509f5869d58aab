/*
 * Draws a rounded pill that labels the active tarot chat ability and ends in a close control. The
 * caller's callback is the only way out: the pill body's click handler is empty, and only the
 * trailing close box calls onTaraAbilityCloseClick. The widget keeps no state beyond the
 * remembered interaction sources.
 */
package com.torlavel.social.ui.screens.tarachat.ability

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.BubbleWhite
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

@Composable
fun TaraTarotWidget(
    onTaraAbilityCloseClick: () -> Unit
) {
    // Modifier order sets the spacing. The first padding sits outside the background and border,
    // so it acts as a margin of 12dp at the start and 8dp on top. The last padding sits inside
    // them, giving 12dp before the icon and 2dp after the close box.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier.padding(start = 12.dp, top = 8.dp)
            .wrapContentWidth()
            .height(32.dp)
            .background(Color(0x26BC8FF5), RoundedCornerShape(16.dp))
            .border(1.dp, Color(0xFFBC8FF5), RoundedCornerShape(16.dp))
            .clickableWithoutDoubleClickNoIndication(
                interactionSource = remember { MutableInteractionSource() },
                onClick = {}
            )
            .padding(start = 12.dp, end = 2.dp)
    ) {
        // Decorative only; the title text next to it carries the label.
        Icon(
            painter = painterResource(R.drawable.ic_tara_ability_tarot),
            contentDescription = null,
            modifier = Modifier
                .width(18.dp)
                .height(15.dp)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = stringResource(R.string.tara_ability_dialog_tarot_title),
            color = BubbleWhite,
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.width(10.dp))
        // A 1dp by 8dp divider separates the title from the close control.
        VerticalDivider(
            modifier = Modifier
                .width(1.dp)
                .height(8.dp)
                .background(color = Color(0x80FFFFFF))
        )
        // The 30dp box gives the 12dp close icon a larger tap area.
        Box(
            modifier = Modifier
                .size(30.dp)
                .semantics(mergeDescendants = false) {
                    contentDescription = "Close current chat ability button"
                    role = Role.Button
                }
                .clickableWithoutDoubleClickNoIndication(
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = { onTaraAbilityCloseClick() }
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The description is null because the enclosing box already supplies the accessibility
            // label.
            Icon(
                painter = painterResource(R.drawable.ic_common_close),
                contentDescription = null,
                modifier = Modifier.size(12.dp)
            )
        }
    }
}
