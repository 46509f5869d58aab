/*
 * The enum is serializable, so a value can travel inside serializable routes such as
 * QrScannerRoute.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
enum class ProfileFlowOrigin {
    MY_TAB,
    FULLSCREEN_USER_PROFILE,
}
