/*
 * Defines the dialog state and picker actions that the composable rememberMediaPickerController
 * implements.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

internal interface MediaPickerController {
    val cameraPermissionDialog: MediaPickerCameraPermissionDialog?

    fun dismissPermissionDialog()

    fun openCamera()

    fun openPhotoPicker()

    fun requestCameraPermission()

    fun openFilePicker()
}
