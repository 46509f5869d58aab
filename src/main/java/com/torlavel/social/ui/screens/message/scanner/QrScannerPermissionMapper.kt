/*
 * Maps camera permission status to screen content: only Granted shows the scanner, and both denial
 * kinds share the Denied content.
 */
package com.torlavel.social.ui.screens.message.scanner

internal fun CameraPermissionStatus.toPermissionContent(): QrScannerPermissionContent =
    when (this) {
        CameraPermissionStatus.Checking -> QrScannerPermissionContent.Checking
        CameraPermissionStatus.Granted -> QrScannerPermissionContent.Scanner
        CameraPermissionStatus.Denied,
        CameraPermissionStatus.PermanentlyDenied -> QrScannerPermissionContent.Denied
    }
