/*
 * Runs when a mention candidate is picked. It hands the candidate to onSelect, maps the resulting
 * StatusInputAction to a picker action, and passes that action to the selection handler together
 * with keyboard, cancel and back-stack callbacks.
 */
package com.torlavel.social.ui.screens

import androidx.navigation.NavController

import com.torlavel.social.viewmodel.status.MomentMentionCandidate
import com.torlavel.social.viewmodel.status.MomentMentionPickerSelectionAction
import com.torlavel.social.viewmodel.status.StatusInputAction

internal class MomentMentionSelectAndClose(
    private val onSelect: (MomentMentionCandidate) -> StatusInputAction,
    private val candidate: MomentMentionCandidate,
    private val routeController: MentionPickerSelectionHandler,
    private val hideKeyboard: () -> Unit,
    private val navController: NavController,
    private val onCancelPending: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        // An insertion or a dismissal closes the picker and leaves the keyboard up.
        val action = when (onSelect(candidate)) {
            is StatusInputAction.Inserted,
            StatusInputAction.Dismissed -> MomentMentionPickerSelectionAction.PopWithoutHidingKeyboard
            // A cleared input keeps the picker open.
            StatusInputAction.Cleared -> MomentMentionPickerSelectionAction.Stay
        }
        // The cancelPending callback always passes false to onCancelPending.
        routeController.handleSelectionAction(
            action = action,
            hideKeyboard = hideKeyboard,
            cancelPending = { onCancelPending(false) },
            popBackStack = { navController.popBackStack() }
        )
    }
}
