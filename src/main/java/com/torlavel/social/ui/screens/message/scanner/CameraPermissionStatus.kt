package com.torlavel.social.ui.screens.message.scanner

/**
 * Camera permission states: still checking, granted, denied, or permanently denied.
 */
internal enum class CameraPermissionStatus {
    Checking,
    Granted,
    Denied,
    PermanentlyDenied
}
