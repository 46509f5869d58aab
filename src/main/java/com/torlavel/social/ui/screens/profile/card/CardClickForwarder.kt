/*
 * Forwards card clicks to an optional callback and does nothing when that callback is null.
 */
package com.torlavel.social.ui.screens.profile.card

internal class CardClickForwarder(
    private val onCardClick: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        onCardClick?.invoke()
    }
}
