/*
 * Stores its bound moment ID in the shared hide-confirm state, replacing any ID held before.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.MutableState

internal class ShowHideConfirmAction(
    private val hideConfirmMomentId: MutableState<String?>,
    private val momentId: String
) : () -> Unit {
    override fun invoke() {
        hideConfirmMomentId.value = momentId
    }
}
