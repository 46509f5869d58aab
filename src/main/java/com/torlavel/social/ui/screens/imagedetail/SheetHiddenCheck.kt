/*
 * Tells whether a sheet is hidden and is also staying hidden.
 */
package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue

@OptIn(ExperimentalMaterial3Api::class)
internal fun isHiddenSheetTerminalState(pair: Pair<SheetValue, SheetValue>): Boolean {
        val (currentValue, targetValue) = pair
        // For example, a current value of Hidden with a target of Expanded, as while the sheet is
        // opening, gives false.
        return currentValue == SheetValue.Hidden && targetValue == SheetValue.Hidden
}
