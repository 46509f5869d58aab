/*
 * Builds the 60dp strip above a conversation's text input. When an ability is selected, the strip
 * shows that ability's tag with a cancel action; otherwise it shows a row of quick-reply emojis
 * that can be made inert. A companion function returns the strip's height as animated State. That
 * height blends a 180ms selection animation with an externally supplied closed fraction for the
 * normal strip.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.torlavel.social.ui.screens.chat.QuickEmojis

@Composable
fun ConversationComposerAccessory(
    selectedAbility: app.social.model.Entitlement?,
    quickEmojis: List<app.chat.model.Emoji>,
    quickRepliesInteractive: Boolean,
    onAbilityCancel: () -> Unit,
    onQuickReply: (app.chat.model.Emoji) -> Unit
) {
    ConversationInputAccessoryContainer {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With an ability selected, the quick emojis are not composed at all, so their
            // interaction state only matters in the else branch.
            if (selectedAbility != null) {
                Box(
                    modifier = Modifier.padding(start = 16.dp),
                ) {
                    TaraSelectedAbilityTag(
                        selectedAbility = selectedAbility,
                        onCancel = onAbilityCancel
                    )
                }
            } else {
                // While quick replies are not interactive, hide their semantics and swallow all pointer events.
                val replyInteraction = if (quickRepliesInteractive) {
                    Modifier
                } else {
                    Modifier
                        .clearAndSetSemantics { }
                        .pointerInput(Unit) {
                            awaitPointerEventScope {
                                // The loop never returns on its own. It stops only when the
                                // pointerInput coroutine is cancelled, which happens when the
                                // non-interactive modifier leaves composition.
                                while (true) {
                                    awaitPointerEvent(PointerEventPass.Initial)
                                        .changes
                                        .forEach { change -> change.consume() }
                                }
                            }
                        }
                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .then(replyInteraction)
                ) {
                    QuickEmojis(
                        emojis = quickEmojis,
                        onEmojiClick = { emoji ->
                            if (quickRepliesInteractive) onQuickReply(emoji)
                        },
                        chipBackgroundColor = Color.White.copy(alpha = 0.03f)
                    )
                }
            }
        }
    }
}

@Composable
fun rememberConversationAccessoryHeight(
    selected: Boolean,
    normalClosedFraction: State<Float>,
    normalAvailable: Boolean
): State<Dp> {
    val selectedExpansion = animateFloatAsState(
        targetValue = if (selected) 1f else 0f,
        animationSpec = tween(
            durationMillis = 180,
            easing = FastOutSlowInEasing
        ),
        label = "conversation-ability-height"
    )

    // The derived state is remembered only on normalClosedFraction. Reading normalAvailable
    // through rememberUpdatedState lets that derived state see the latest flag without being
    // rebuilt.
    val currentNormalAvailable = rememberUpdatedState(normalAvailable)

    // A new normalClosedFraction State instance rebuilds the derived state. animateFloatAsState
    // returns a remembered State, so the captured selectedExpansion keeps tracking the animation.
    return remember(normalClosedFraction) {
        derivedStateOf {
            val returning = if (currentNormalAvailable.value) {
                // Clamping keeps the blend between 0 and 1, so an overshooting fraction such as
                // 1.2 counts as 1. When the normal strip is unavailable, only the selection
                // animation drives the height.
                normalClosedFraction.value.coerceIn(0f, 1f)
            } else {
                0f
            }
            // Worked example: with selectedExpansion 0.5 and returning 0.4, the height is 60 *
            // (0.5 * 0.6 + 0.4) = 42dp. When returning is 1, the height is the full 60dp whatever
            // the selection.
            60.dp * (
                    selectedExpansion.value * (1f - returning) + returning
                    )
        }
    }
}
