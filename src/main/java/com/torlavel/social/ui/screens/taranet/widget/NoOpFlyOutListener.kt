/*
 * Card-and-direction callback that ignores both arguments and does nothing.
 */
package com.torlavel.social.ui.screens.taranet.widget

private object NoOpFlyOutListener : (CardData, SwipeDirection) -> Unit {
    override fun invoke(cardData: CardData, direction: SwipeDirection) = Unit
}
