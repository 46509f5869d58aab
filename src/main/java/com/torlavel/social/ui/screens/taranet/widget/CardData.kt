package com.torlavel.social.ui.screens.taranet.widget

/**
 * A widget card that exposes a key identifying it.
 */
interface CardData {
    /** Key that identifies this card. */
    val primaryKey: String
}
