/*
 * Lists why a keyboard measurement ended, from timeouts and lost focus to disposal.
 */
package com.torlavel.social.ime

enum class ImeMeasurementReason {
    TimeoutNoInsetsOrMovement,
    TimeoutUnsettled,
    RequestInactive,
    FocusLost,
    RouteInactive,
    ViewDetached,
    InitialImeNotClosed,
    MissingInputBounds,
    Superseded,
    Disposed,
}
