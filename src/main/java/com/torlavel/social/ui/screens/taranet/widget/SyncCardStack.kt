/*
 * Rebuilds cardStackState to follow the order of items, leaving out cards that are currently
 * flying out, and keeps the existing CardData instance for any key already in the stack.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.runtime.snapshots.SnapshotStateList

private fun syncCardStack(
    flyingOutCards: SnapshotStateList<FlyingOutCard>,
    items: List<CardData>,
    cardStackState: SnapshotStateList<CardData>
) {
    val flyingPrimaryKeys = flyingOutCards.map { it.cardData.primaryKey }
    val desiredOrderPrimaryKeys = items
        .map { it.primaryKey }
        .filterNot { it in flyingPrimaryKeys }
    val stackPrimaryKeys = cardStackState.map { it.primaryKey }

    // When the key order already matches, the list is left alone, so observers see no
    // clear-and-refill.
    if (stackPrimaryKeys == desiredOrderPrimaryKeys) return

    val existingByKey = cardStackState.associateBy { it.primaryKey }
    // Example: stack [A1], items [A2, B, C], C flying; the result is [A1, B].
    val stabilized = items
        .filterNot { it.primaryKey in flyingPrimaryKeys }
        .map { existingByKey[it.primaryKey] ?: it }

    cardStackState.clear()
    cardStackState.addAll(stabilized)
}
