/*
 * A card click that forwards to onCopy only while the model's canCopy is true.
 */
package com.torlavel.social.ui.screens.search

internal class MyTaraNumberCardClick(
    private val model: MyTaraNumberCardModel,
    private val onCopy: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (model.canCopy) onCopy()
    }
}
