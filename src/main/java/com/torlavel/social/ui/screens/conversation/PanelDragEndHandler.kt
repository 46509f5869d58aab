/*
 * Decides where the panel settles when a drag ends, from the final offset, the distance since drag
 * start and the fling velocity, then clears the gesture offset. Dismiss calls onDismiss and leaves
 * panelState unchanged.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class PanelDragEndHandler(
    private val partialScreenOffset: Float,
    private val closedScreenOffset: Float,
    private val fastDismissVelocityY: Float,
    private val fastDismissMinDistanceY: Float,
    private val onDismiss: () -> Unit,
    private val gestureOffsetY: MutableState<Float?>,
    private val animatedOffsetY: androidx.compose.runtime.State<Float>,
    private val dragStartOffsetY: MutableState<Float>,
    private val panelState: MutableState<ConversationDetailPanelState>
) : suspend (CoroutineScope, Float) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope,
        velocityY: Float
    ) {
        val currentOffset = gestureOffsetY.value ?: animatedOffsetY.readFloatState()
        val dragStartOffset = dragStartOffsetY.value
        // A fast, long enough downward fling dismisses unless the panel is already near full screen
        val targetState =
            when {
                // With partial 400, any offset below 200 settles Full.
                currentOffset < partialScreenOffset * 0.5f -> ConversationPanelSettleTarget.Full
                // Measured as currentOffset minus the start offset, so a drag toward full screen
                // is negative and never passes.
                velocityY >= fastDismissVelocityY &&
                    (currentOffset - dragStartOffset) >= fastDismissMinDistanceY ->
                        ConversationPanelSettleTarget.Dismiss
                // Otherwise the midpoint of closed decides: with closed 1000, offsets below 500 go
                // Partial and the rest dismiss.
                currentOffset < closedScreenOffset * 0.5f -> ConversationPanelSettleTarget.Partial
                else -> ConversationPanelSettleTarget.Dismiss
            }
        // Cleared before settling so later reads fall back to the animated offset.
        gestureOffsetY.value = null
        when (targetState) {
            ConversationPanelSettleTarget.Full -> panelState.value = ConversationDetailPanelState.Full
            ConversationPanelSettleTarget.Partial -> panelState.value = ConversationDetailPanelState.Partial
            ConversationPanelSettleTarget.Dismiss -> onDismiss()
        }
    }
}
