/*
 * Enumerates why a discover auto-connect session ended, from user actions and lifecycle events to
 * a stream failure.
 */
package com.torlavel.social.autoconnect

internal enum class DiscoverAutoConnectStopReason {
    Manual,
    BackPressed,
    AppBackground,
    RouteLeft,
    PageStopped,
    CompositionDisposed,
    StreamFailed
}
