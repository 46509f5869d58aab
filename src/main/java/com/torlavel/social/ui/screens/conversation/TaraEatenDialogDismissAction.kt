/*
 * Dialog dismiss action that reads currentOnDismiss at call time and passes that callback, the
 * completion holder and the visibility flag to setActionIfAbsent.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private class TaraEatenDialogDismissAction(
    private val completion: MutableState<(() -> Unit)?>,
    private val visible: MutableState<Boolean>,
    private val currentOnDismiss: State<() -> Unit>,
) : () -> Unit {
    override fun invoke() {
        completion.setActionIfAbsent(visible, currentOnDismiss.value)
    }
}
