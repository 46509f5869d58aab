/*
 * Turns a swipe direction into a fly-out of the first card in cardStackState and reports whether
 * one started. Requests are refused while the shared isFlying flag is set or the stack is empty.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** Accepts fly-out requests that target the current top card. */
private class StackFlyOutHandler(
    private val cardStackState: SnapshotStateList<CardData>,
    private val triggerFlyOut: (CardData, SwipeDirection, Float, Float) -> Boolean,
    private val isFlying: MutableState<Boolean>
) : (SwipeDirection) -> Boolean {
    override fun invoke(direction: SwipeDirection): Boolean {
        val topCard = if (!isFlying.value) cardStackState.firstOrNull() else null

        if (topCard != null) {
            // The flag is raised before triggerFlyOut runs, so a nested call made during that call
            // returns false.
            isFlying.value = true
            triggerFlyOut(
                topCard,
                direction,
                0f,
                0f
            )
            return true
        }

        return false
    }
}
