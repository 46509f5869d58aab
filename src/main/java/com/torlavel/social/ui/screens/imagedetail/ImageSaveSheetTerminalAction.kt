/*
 * Names the two ways the save sheet can close; one is committed per opening.
 */
package com.torlavel.social.ui.screens.imagedetail

internal enum class ImageSaveSheetTerminalAction {
    Save,
    Dismiss,
}
