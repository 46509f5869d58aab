/*
 * Chooses between the two dialog variants that MediaPickerCameraDialog renders.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

enum class MediaPickerCameraPermissionDialog {
    Rationale,
    Settings,
}
