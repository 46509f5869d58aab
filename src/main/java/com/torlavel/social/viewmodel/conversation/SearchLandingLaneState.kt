/*
 * Six states a request lane can report. The entries carry no data.
 */
package com.torlavel.social.viewmodel.conversation

internal enum class SearchLandingLaneState {
    Idle,
    Loading,
    Ready,
    Exhausted,
    RequestFailed,
    ProtocolError,
}
