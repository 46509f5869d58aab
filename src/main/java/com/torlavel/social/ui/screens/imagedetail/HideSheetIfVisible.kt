/*
 * Hides the given sheet only while it reports being visible, and suspends until the hide call
 * returns; when the sheet is already hidden, nothing is called.
 */
package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal class HideSheetIfVisible(
    private val sheetState: SheetState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (sheetState.isVisible) {
            sheetState.hide()
        }
    }
}
