package com.torlavel.social.ui.screens.taranet.widget

/**
 * A card leaving the stack, with the direction it flies out in.
 *
 * `initialOffsetX` and `initialRotation` hold the card's offset and
 * rotation at the moment it starts flying out.
 */
data class FlyingOutCard(
    val cardData: CardData,
    val direction: Int,
    val initialOffsetX: Float,
    val initialRotation: Float,
)
