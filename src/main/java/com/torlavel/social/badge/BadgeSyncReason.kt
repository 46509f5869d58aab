/*
 * Names the distinct causes recorded for a badge sync.
 */
package com.torlavel.social.badge

internal enum class BadgeSyncReason {
    COLD_START,
    COUNT_CHANGED,
    FOREGROUND,
    MESSAGE_HOME_REFRESH,
    LOGOUT,
    ACCOUNT_SWITCH,
}
