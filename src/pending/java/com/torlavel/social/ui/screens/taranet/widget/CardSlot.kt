package com.torlavel.social.ui.screens.taranet.widget

/** A card in the stack, either at its normal stack index or flying out with its [FlyingOutCard] data. */
private class CardSlot(
    val cardData: CardData,
    val isFlying: Boolean,
    val normalIndex: Int = -1,
    val flyingData: FlyingOutCard? = null
)
