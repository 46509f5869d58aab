/*
 * Two action kinds, matching the ForceLogout and CloseWebView bridge methods.
 */
package com.torlavel.social.foundation.h5

enum class H5BridgePostReplyActionType {
    ForceLogout,
    CloseWebView,
}
