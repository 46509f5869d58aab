/*
 * Dismiss action for the dialog body: on each call it reads the latest onDismiss from state and
 * passes it, with the completion holder and visibility flag, to setActionIfAbsent.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private class TaraEatenDialogBodyDismissAction(
    private val completion: MutableState<(() -> Unit)?>,
    private val visible: MutableState<Boolean>,
    private val currentOnDismiss: State<() -> Unit>,
) : () -> Unit {
    override fun invoke() {
        completion.setActionIfAbsent(visible, currentOnDismiss.value)
    }
}
