/*
 * Dismisses the observation sheet by hiding it and clearing its flag, then resets the toggle
 * state. When the override was true it also issues a single new focus-request value through both
 * focus tokens.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ObservationSheetDismissal(
    private val imeRestore: ConversationToggleState,
    private val sheetState: SheetState,
    private val showTaraObservationSheet: MutableState<Boolean>,
    private val inputFocusRequestToken: MutableState<Int?>,
    private val immediateFocusRequestToken: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A failure while hiding is caught and ignored, so the steps below still run.
        runCatching { sheetState.hide() }
        showTaraObservationSheet.value = false
        // This must be captured before the override is set to null.
        val restoreImmediate = imeRestore.enabledOverride == true
        imeRestore.enabledOverride = null
        imeRestore.enabled = false
        if (restoreImmediate) {
            // A missing token is treated as 0, so both tokens become 1; a token of 2 becomes 3.
            val waveValue = (inputFocusRequestToken.value ?: 0) + 1
            immediateFocusRequestToken.value = waveValue
            inputFocusRequestToken.value = waveValue
        }
    }
}
