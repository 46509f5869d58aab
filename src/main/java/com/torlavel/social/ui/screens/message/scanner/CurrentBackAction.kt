/*
 * Each call reads the state afresh and runs whichever back callback it holds at that moment.
 */
package com.torlavel.social.ui.screens.message.scanner

import androidx.compose.runtime.State

/** Invokes the latest back callback. */
internal class CurrentBackAction(
    private val currentOnBack: State<() -> Unit>
) : () -> Unit {
    override fun invoke() {
        currentOnBack.value()
    }
}
