/*
 * Click handler for one keypad key: only the exact string DEL triggers the delete callback, and
 * any other key passes its label to the number callback.
 */
package com.torlavel.social.ui.screens.teenmode

internal class CustomNumericKeypadKeyClick(
    private val key: String,
    private val onDeleteClick: () -> Unit,
    private val onNumberClick: (String) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        if (key == "DEL") onDeleteClick() else onNumberClick(key)
    }
}
