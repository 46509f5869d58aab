/*
 * Tells whether the permission content is the Scanner case, by equality.
 */
package com.torlavel.social.ui.screens.message.scanner

internal object QrPermissionChecks {
    fun isScannerContent(permissionContent: QrScannerPermissionContent): Boolean {
        return permissionContent == QrScannerPermissionContent.Scanner
    }
}
