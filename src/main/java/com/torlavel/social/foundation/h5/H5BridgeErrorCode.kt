/*
 * Error codes the bridge reports to H5 pages, each with its upper-snake-case wire name, covering
 * bridge readiness, login, parameters, responses, URL and route checks, and navigation failures.
 */
package com.torlavel.social.foundation.h5

@Suppress("unused")
enum class H5BridgeErrorCode(val wireName: String) {
    BridgeUnavailable("BRIDGE_UNAVAILABLE"),
    BridgeNotReady("BRIDGE_NOT_READY"),
    BridgeRevoked("BRIDGE_REVOKED"),
    MethodUnsupported("METHOD_UNSUPPORTED"),
    NotLoggedIn("NOT_LOGGED_IN"),
    AuthRefreshFailed("AUTH_REFRESH_FAILED"),
    InvalidParams("INVALID_PARAMS"),
    InvalidResponse("INVALID_RESPONSE"),
    UrlNotAllowed("URL_NOT_ALLOWED"),
    RouteNotAllowed("ROUTE_NOT_ALLOWED"),
    TargetUnavailable("TARGET_UNAVAILABLE"),
    NavigationFailed("NAVIGATION_FAILED"),
    InternalError("INTERNAL_ERROR"),
}
