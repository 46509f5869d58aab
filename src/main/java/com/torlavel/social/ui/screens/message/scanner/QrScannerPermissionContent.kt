/*
 * Lists the states the scanner permission screen can display.
 */
package com.torlavel.social.ui.screens.message.scanner

internal enum class QrScannerPermissionContent {
    Checking,
    Scanner,
    Denied,
}
