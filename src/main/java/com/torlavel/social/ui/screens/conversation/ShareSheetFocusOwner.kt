package com.torlavel.social.ui.screens.conversation

/**
 * Holds the action that clears focus and hides the keyboard before the
 * ShareSheet is shown. Does nothing until an action is assigned.
 */
class ShareSheetFocusOwner {
    /**
     * Defaults to a no-op lambda, so invoking it before assignment is harmless.
     */
    var clearFocusAndHideIme: () -> Unit = {}
}
