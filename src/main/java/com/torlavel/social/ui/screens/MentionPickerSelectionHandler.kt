/*
 * Runs the navigation side effects for a mention picker result through callbacks from the caller,
 * guarded by a one-shot flag kept per handler instance.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.status.MomentMentionPickerSelectionAction

/**
 * Applies a mention picker selection action at most once; [MomentMentionPickerSelectionAction.Stay] is ignored.
 */
internal class MentionPickerSelectionHandler {
    private var handled = false

    fun handleSelectionAction(
        action: MomentMentionPickerSelectionAction,
        hideKeyboard: () -> Unit,
        cancelPending: () -> Unit,
        popBackStack: () -> Unit,
    ) {
        // Stay returns before the flag is set, so a later non-Stay action still runs.
        if (handled || action == MomentMentionPickerSelectionAction.Stay) return
        handled = true
        // Actions other than these two still set handled, which blocks any later ones.
        when (action) {
            MomentMentionPickerSelectionAction.PopWithoutHidingKeyboard -> popBackStack()
            MomentMentionPickerSelectionAction.Dismiss -> {
                cancelPending()
                hideKeyboard()
                popBackStack()
            }
            else -> Unit
        }
    }
}
