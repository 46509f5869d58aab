package com.torlavel.social.ui.screens.conversation

/**
 * Forwards a profile click only when actionsEnabled is true; otherwise it is dropped.
 */
private class TaraNetProfileClick(
    private val actionsEnabled: Boolean,
    private val onTaraNetProfileClick: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (actionsEnabled) {
            onTaraNetProfileClick(it)
        }
    }
}
