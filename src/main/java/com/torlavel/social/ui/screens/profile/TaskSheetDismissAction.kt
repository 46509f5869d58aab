/*
 * Builds a dismiss callback that, inside the given scope, animates the task sheet closed and then
 * clears the dialog flag.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun TaskSheetDismissAction(
    scope: CoroutineScope,
    taraTaskState: SheetState,
    isShowOperationTaskDialog: MutableState<Boolean>,
): () -> Unit = {
    scope.launch {
        // Any exception from hide, including cancellation, is caught, so the flag below is still
        // cleared.
        runCatching { taraTaskState.hide() }
        isShowOperationTaskDialog.value = false
    }
}
