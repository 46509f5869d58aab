/*
 * Binds one moment id to the auto-dispatch callback, so the result can serve as a no-argument
 * click action.
 */
package com.torlavel.social.ui.screens.taranet

private class AutoDispatchClickHandler(
    private val onAutoDispatchClick: (String) -> Unit,
    private val momentId: String
) : () -> Unit {
    override fun invoke() {
        onAutoDispatchClick(momentId)
    }
}
