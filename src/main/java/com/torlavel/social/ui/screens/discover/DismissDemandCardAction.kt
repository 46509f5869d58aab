/*
 * Callback that hides the demand card by always passing false to onShowDemandCardChange.
 */
package com.torlavel.social.ui.screens.discover

internal class DismissDemandCardAction(
    private val onShowDemandCardChange: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onShowDemandCardChange(false)
    }
}
