/*
 * Builds the listen chip as a dark rounded row: a gradient mark, then one of two labels that
 * cross-fade on the unread count. Two switches from the caller shape it: animate turns on the
 * pulse and textFadeEnabled allows the label swap, while the description strings feed
 * accessibility. Taps reach onClick through clickableWithoutDoubleClickNoIndication, and only
 * while the chip is enabled.
 */
package com.torlavel.social.ui.screens.tarachat.ability

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.data.TaraObservationCometState
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * Tara's "listen" entry in the conversation input bar: the Tara's gradient mark with the listen
 * label, and a pulsing mark while unread observations wait. Disabled, it is dimmed and ignores taps.
 */
@Composable
internal fun TaraListenWidget(
    enabled: Boolean,
    entityColorList: List<String>?,
    state: TaraObservationCometState,
    onClick: () -> Unit,
    animate: Boolean,
    description: String,
    stateDescription: String,
    textFadeEnabled: Boolean,
) {
    // Any unread observation counts as an update; a count of zero or below is treated as none.
    val hasUpdates = state.unreadCount > 0
    // The transition exists only while animating with updates, so the mark sits at full opacity
    // once they are read or when animation is off. The alpha swings from 1 to 0.5 over 800 ms and
    // back, a 1.6 s cycle.
    val pulse = if (animate && hasUpdates) {
        rememberInfiniteTransition(label = "TaraListenPulse").animateFloat(
            initialValue = 1f,
            targetValue = 0.5f,
            animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
            label = "TaraListenPulseAlpha",
        ).value
    } else {
        1f
    }
    // The disabled alpha applies to the whole chip. The semantics present it to screen readers as
    // a button with the caller's description and state. The padding comes last, so the 10dp sides
    // are part of the click area.
    Row(
        modifier = Modifier
            .height(32.dp)
            .alpha(if (enabled) 1f else 0.4f)
            .background(Color(0xFF252525), RoundedCornerShape(16.dp))
            .semantics {
                contentDescription = description
                this.stateDescription = stateDescription
                role = Role.Button
            }
            .clickableWithoutDoubleClickNoIndication(
                interactionSource = remember { MutableInteractionSource() },
                enabled = enabled,
                onClick = onClick,
            )
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The pulse changes only the mark's alpha; the label is not affected by it.
        TaraGradientIcon(Modifier.size(16.dp).alpha(pulse), entityColorList)
        Spacer(modifier = Modifier.width(6.dp))
        // Exactly one label is visible at a time. The new-observation label replaces the listen
        // label only when fading is enabled and updates exist, so with textFadeEnabled false the
        // listen label always shows.
        AnimatedVisibility(
            visible = !textFadeEnabled || !hasUpdates,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Text(
                text = stringResource(R.string.tara_ability_listen_dialog_subtitle),
                color = Color.White,
                fontSize = 13.sp,
            )
        }
        AnimatedVisibility(
            visible = textFadeEnabled && hasUpdates,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Text(
                text = stringResource(R.string.tara_ability_listen_dialog_new_observation),
                color = Color.White,
                fontSize = 13.sp,
            )
        }
    }
}
