/*
 * Clears the dim behind a dialog window when invoked, and does nothing if the window is null.
 */
package com.torlavel.social.ui.screens.conversation

import android.view.Window

internal class TaraEatenProtectDialogWindowDim(
    private val dialogWindow: Window?,
) : () -> Unit {
    override fun invoke() {
        dialogWindow?.setDimAmount(0.0f)
    }
}
