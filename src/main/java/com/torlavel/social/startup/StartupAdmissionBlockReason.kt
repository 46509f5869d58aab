/*
 * Reasons a start can be blocked; StartupDestination.Blocked carries one as its reason.
 */
package com.torlavel.social.startup

enum class StartupAdmissionBlockReason {
    NO_SESSION,
    SESSION_LOAD_FAILED,
    TOKEN_REFRESH_FAILED,
    COMMUNITY_UNAVAILABLE,
    CONFIG_UNAVAILABLE,
    LOGGED_OUT,
}
