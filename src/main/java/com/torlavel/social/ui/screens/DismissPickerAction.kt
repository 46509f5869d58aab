/*
 * Wraps a fixed restore-focus flag so that dismissing the picker can run as a no-argument
 * callback.
 */
package com.torlavel.social.ui.screens

class DismissPickerAction(
    private val onCancelPending: (Boolean) -> Unit,
    private val restorePublisherFocus: Boolean
) : () -> Unit {
    override fun invoke() {
        onCancelPending(restorePublisherFocus)
    }

}
