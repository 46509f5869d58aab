package com.torlavel.social.ui.screens.taranet.widget

/**
 * Snapshot of a card's position at release, so its exit continues from where the drag let go.
 */
class FlyingOutCard(
    val cardData: CardData,
    val direction: Int, // 1 = right, otherwise left
    val initialOffsetX: Float,
    val initialRotation: Float
)
