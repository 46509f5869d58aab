/*
 * When invoked, commits the Save terminal action through the given callback.
 */
package com.torlavel.social.ui.screens.imagedetail

internal class SaveTerminalAction(
    private val commitTerminalAction: (ImageSaveSheetTerminalAction) -> Unit
) : () -> Unit {
    override fun invoke() {
        commitTerminalAction(ImageSaveSheetTerminalAction.Save)
    }
}
