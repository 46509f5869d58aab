/*
 * When invoked, commits the Dismiss terminal action through the given callback.
 */
package com.torlavel.social.ui.screens.imagedetail

internal class DismissTerminalAction(
    private val commitTerminalAction: (ImageSaveSheetTerminalAction) -> Unit
) : () -> Unit {
    override fun invoke() {
        commitTerminalAction(ImageSaveSheetTerminalAction.Dismiss)
    }
}
