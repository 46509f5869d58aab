/*
 * Runs two actions in a fixed order: it hides the keyboard first, then launches the photo picker.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

private class KeyboardHideAndPickerAction(
    private val hideKeyboard: () -> Unit,
    private val photoPickerLauncher: () -> Unit
): () -> Unit{
    override fun invoke() {
        hideKeyboard()
        photoPickerLauncher()
    }
}
