/*
 * Reveal action that reads the newest onReveal from state when invoked and passes it, with the
 * completion holder and visibility flag, to setActionIfAbsent.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private class TaraEatenDialogRevealAction(
    private val completion: MutableState<(() -> Unit)?>,
    private val visible: MutableState<Boolean>,
    private val currentOnReveal: State<() -> Unit>,
) : () -> Unit {
    override fun invoke() {
        completion.setActionIfAbsent(visible, currentOnReveal.value)
    }
}
