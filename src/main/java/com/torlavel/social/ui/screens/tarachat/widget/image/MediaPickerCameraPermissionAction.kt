/*
 * Four camera permission actions as plain constants, with no data or behavior.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

enum class MediaPickerCameraPermissionAction {
    OpenCamera,
    RequestPermission,
    ShowRationale,
    ShowSettings,
}
