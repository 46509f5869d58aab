/*
 * Returns a callback that captures both shared snapshot lists, so one swipe changes both lists and
 * Compose observes each change.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.runtime.snapshots.SnapshotStateList

// Moves a swiped card from the stack into the list of flying-out cards
internal fun triggerFlyOutCallback(
        flyingOutCards: SnapshotStateList<FlyingOutCard>,
        cardStackState: SnapshotStateList<CardData>
): (CardData, SwipeDirection, Float, Float) -> Boolean {
    return { cardData, direction, initialX, initialY ->
        val directionMultiplier = if (direction == SwipeDirection.RIGHT) 1 else -1
        flyingOutCards.add(
                FlyingOutCard(
                        cardData = cardData,
                        direction = directionMultiplier,
                        initialOffsetX = initialX,
                        initialRotation = initialY
                )
        )
        // The lambda returns remove's result. It is true if the card was still in the stack and
        // false if it was already gone. Only the first equal entry is removed.
        cardStackState.remove(cardData)
    }
}
