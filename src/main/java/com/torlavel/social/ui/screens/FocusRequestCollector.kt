/*
 * Flow collector that, for every emitted signal, requests focus on the given requester and then
 * shows the software keyboard when a controller is present.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.flow.FlowCollector

class FocusRequestCollector(
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }
}
