/*
 * A three-value enum holding no data beyond each constant's name and ordinal.
 */
package com.torlavel.social.ui.navigation

enum class QrScannerIdentityNavigationAction {
    PopPrevious,
    NavigateScanner,
    NavigateIdentity,
}
