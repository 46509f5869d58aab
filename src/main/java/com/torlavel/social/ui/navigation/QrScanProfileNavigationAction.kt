/*
 * A two-value enum; each constant carries only its name and ordinal.
 */
package com.torlavel.social.ui.navigation

enum class QrScanProfileNavigationAction {
    OPEN_USER_PROFILE,
    RETURN_TO_SOURCE_PROFILE,
}
