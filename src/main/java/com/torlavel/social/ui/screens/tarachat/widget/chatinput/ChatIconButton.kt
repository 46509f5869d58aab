/*
 * Draws a small tappable icon button for the chat input row. An outer box sets the touch-target
 * size, accessibility semantics and debounced click handling, and reports its window bounds.
 * Inside it, a 32dp badge glows while active and shows the ripple driven by the shared interaction
 * source. The badge holds a spinner while connecting, and otherwise an icon whose size, tint,
 * alpha and test tag depend on compact mode, the active flag and whether the drawable is the voice
 * icon.
 */
package com.torlavel.social.ui.screens.tarachat.widget.chatinput

import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.torlavel.social.R
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.glowingBorderWithDefaults

/**
 * The level value only changes the glow width. toggleSelected and actionLabel reach the semantics
 * only when they are non-null. onPositioned, if given, is called with the window bounds on each
 * global positioning pass.
 */
@Composable
fun ChatIconButton(
    iconRes: Int,
    onClick: () -> Unit,
    contentDescription: String,
    isActive: Boolean = false,
    isConnecting: Boolean = false,
    level: Float = 0f,
    background: Color = Color(0xFF2C2D2D),
    onPositioned: ((Rect) -> Unit)? = null,
    debounceMillis: Long = 1000L,
    compact: Boolean = false,
    toggleSelected: Boolean? = null,
    actionLabel: String? = null
) {
    // The clickable on the outer box and the indication on the inner badge share this source, so a
    // press anywhere in the larger touch target ripples only on the 32dp badge; remember keeps the
    // same instance across recompositions.
    val interaction = remember { MutableInteractionSource() }
    // The touch target is 32x42dp when compact and 42x52dp otherwise. Because padding comes after
    // the clickable in the chain, the padded margin still accepts taps.
    Box(
        modifier = Modifier
            .width(if (compact) 32.dp else 42.dp)
            .height(if (compact) 42.dp else 52.dp)
            .onGloballyPositioned { coordinates ->
                onPositioned?.invoke(coordinates.boundsInWindow())
            }
            .semantics(mergeDescendants = false) {
                this.contentDescription = contentDescription
                role = Role.Button
                toggleSelected?.let { selected = it }
                // Passing a null action only attaches a label to the click action for
                // accessibility; the tap itself is handled by the clickable modifier below.
                actionLabel?.let { this.onClick(label = it, action = null) }
            }
            .clickableWithoutDoubleClickNoIndication(
                true,
                interaction,
                onClick,
                debounceMillis
            )
            .padding(
                start = if (compact) 0.dp else 5.dp,
                end = if (compact) 0.dp else 5.dp,
                top = if (compact) 5.dp else 8.dp,
                bottom = if (compact) 5.dp else 12.dp
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // A 32dp size with a 16dp corner radius makes the badge a circle. The glow width is 2dp
        // plus level*5 capped at 3: level 0 gives 2dp, 0.4 gives 4dp, and 0.6 or more gives 5dp.
        // Negative levels are not floored by the cap.
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(background, RoundedCornerShape(16.dp))
                .glowingBorderWithDefaults(
                    colors = listOf(Color.White, Color.White),
                    cornerRadius = 16.dp,
                    borderWidth = 0.dp,
                    glowing = isActive,
                    glowRadius = 8.dp,
                    glowRadiusWidth = (2f + (level * 5f).coerceAtMost(3f)).dp
                )
                .indication(interaction, ripple(bounded = true, radius = 16.dp, color = Color.White.copy(alpha = 0.3f))),
            contentAlignment = Alignment.Center
        ) {
            when {
                // Connecting takes precedence, so the icon and the active styling are hidden while
                // the spinner shows.
                isConnecting -> {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = Color(0x99FFFFFF),
                        strokeWidth = 2.dp
                    )
                }
                else -> {
                    // The voice graphic case applies only to the voice drawable in compact mode.
                    // When it is also active, it becomes a black 18dp icon on a 28dp white circle.
                    val isVoiceGraphic = compact && iconRes == R.drawable.ic_chat_voice
                    if (isVoiceGraphic && isActive) {
                        Box(
                            modifier = Modifier
                                .size(28.dp)
                                .background(Color.White, CircleShape)
                                .testTag("composer-voice-graphic"),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                painter = painterResource(id = iconRes),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = Color.Black
                            )
                        }
                    } else {
                        // For example, a compact non-voice icon is 24dp, a normal one is 20dp, and
                        // the inactive voice graphic is 18dp.
                        val iconSize = when {
                            isVoiceGraphic -> 18.dp
                            compact -> 24.dp
                            else -> 20.dp
                        }
                        // The icon is tinted black only when active and not the voice graphic;
                        // Color.Unspecified keeps the drawable's own colors.
                        val iconTint = when {
                            isVoiceGraphic -> Color.Unspecified
                            isActive -> Color.Black
                            else -> Color.Unspecified
                        }
                        Icon(
                            painter = painterResource(id = iconRes),
                            contentDescription = null,
                            modifier = Modifier
                                .size(iconSize)
                                .then(
                                    if (isVoiceGraphic) {
                                        // Both voice branches carry the same test tag, so tests
                                        // find the graphic whether it is active or not.
                                        Modifier.testTag("composer-voice-graphic")
                                    } else {
                                        Modifier
                                    }
                                )
                                .alpha(if (isVoiceGraphic) 0.6666667f else 1f),
                            tint = iconTint
                        )
                    }
                }
            }
        }
    }
}
