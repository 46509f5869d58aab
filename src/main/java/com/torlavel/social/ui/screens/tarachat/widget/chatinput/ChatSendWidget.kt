/*
 * Draws a chat send button as an outer fixed-size touch area that holds a 32dp circle with an
 * icon. The outer box carries the click handling and accessibility semantics, and the inner circle
 * draws the ripple. Both use one shared interaction source, so a press anywhere in the larger area
 * ripples only on the circle. Clicks are gated by canSend, while showEnabledStyle separately picks
 * the colors and defaults to canSend.
 */
package com.torlavel.social.ui.screens.tarachat.widget.chatinput

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

@Composable
fun ChatSendWidget(
    canSend: Boolean,
    @DrawableRes drawableRes: Int = R.drawable.icon_chat_send,
    contentDescription: String = "Send chat message button",
    compact: Boolean = false,
    showEnabledStyle: Boolean = canSend,
    onSendClick: () -> Unit
) {
    // Remembered so one instance survives recomposition; the outer clickable and the inner
    // indication must share this same object for the ripple to follow presses.
    val buttonInteractionSource = remember { MutableInteractionSource() }
    // Lets the click lambda always call the newest onSendClick without rebuilding the clickable
    // modifier when the caller passes a new lambda.
    val currentOnSendClick by rememberUpdatedState(onSendClick)
    val sendButtonSize = if (compact) {
        DpSize(width = 36.dp, height = 42.dp)
    } else {
        // Sizes match the padding below so the inner area is exactly the 32dp circle: non-compact
        // is 49x52, minus 5+12 and 8+12 padding gives 32x32; compact is 36x42, minus 2+2 and 5+5
        // gives 32x32.
        DpSize(width = 12.dp + (32.dp + 5.dp), height = 12.dp + (32.dp + 8.dp))
    }
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .width(sendButtonSize.width)
            .height(sendButtonSize.height)
            .semantics {
                // The parameter of the same name shadows the semantics property inside this
                // lambda, so the receiver is named explicitly.
                this.contentDescription = contentDescription
                role = Role.Button
            }
            .clickableWithoutDoubleClickNoIndication(
                enabled = canSend,
                interactionSource = buttonInteractionSource,
                onClick = { currentOnSendClick() }
            )
            .padding(
                start = if (compact) 2.dp else 5.dp,
                top = if (compact) 5.dp else 8.dp,
                end = if (compact) 2.dp else 12.dp,
                bottom = if (compact) 5.dp else 12.dp
            )
    ) {
        // The ripple is drawn on the inner circle, driven by the outer clickable's interaction source
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(color = if (showEnabledStyle) Color.White else Color(0x1AFFFFFF))
                .indication(
                    interactionSource = buttonInteractionSource,
                    indication = ripple(
                        bounded = true,
                        radius = 16.dp,
                        color = Color.Black.copy(alpha = 0.7f)
                    )
                )
        ) {
            // The description is null because the outer box already supplies it. Color.Unspecified
            // keeps the drawable's own colors, while the disabled style tints with
            // AppColors.textDisable.
            Icon(
                painter = painterResource(id = drawableRes),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (showEnabledStyle) Color.Unspecified else AppColors.textDisable
            )
        }
    }
}
