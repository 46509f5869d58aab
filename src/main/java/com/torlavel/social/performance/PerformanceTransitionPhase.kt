/*
 * Phases a performance transition can be tagged with, each with its wire string.
 */
package com.torlavel.social.performance

enum class PerformanceTransitionPhase(val wireName: String) {
    TARGET_READY("target_ready"),
    ACTIVITY_DESTROY("activity_destroy"),
    LOGOUT("logout"),
    TRACE_TTL("trace_ttl"),
    LOGIN_EXIT("login_exit"),
    ADMISSION_ERROR("admission_error"),
}
