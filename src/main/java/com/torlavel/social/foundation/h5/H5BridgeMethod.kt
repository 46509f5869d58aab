/*
 * Bridge methods callable from H5 pages by wire name; only GetAppContext may be called before the
 * bridge is ready.
 */
package com.torlavel.social.foundation.h5

enum class H5BridgeMethod(
    val wireName: String,
    val isAllowedBeforeBridgeReady: Boolean = false,
) {
    GetAppContext("getAppContext", isAllowedBeforeBridgeReady = true),
    GetAuthContext("getAuthContext"),
    GetCurrentUserContext("getCurrentUserContext"),
    ForceLogout("forceLogout"),
    Share("share"),
    OpenNativePage("openNativePage"),
    CloseWebView("closeWebView"),
    ;

    companion object
}
