/*
 * Callback that animates a bottom sheet closed and then clears the flag that shows the status
 * settings sheet.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideStatusSheetAction(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showStatusSettings: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // invokeOnCompletion clears the flag even if hiding is cancelled.
        scope.launch { sheetState.hide() }
            .invokeOnCompletion { showStatusSettings.value = false }
    }
}
