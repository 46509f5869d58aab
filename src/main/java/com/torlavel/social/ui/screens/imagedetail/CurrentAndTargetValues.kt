/*
 * Reads a sheet's current and target values together as one pair, in the shape
 * isHiddenSheetTerminalState takes, reading them fresh on every call.
 */
package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue

@OptIn(ExperimentalMaterial3Api::class)
internal class CurrentAndTargetValues(
    private val sheetState: SheetState
) : () -> Pair<SheetValue, SheetValue> {
    override fun invoke(): Pair<SheetValue, SheetValue> {
        return sheetState.currentValue to sheetState.targetValue
    }
}
