/*
 * Five failure reasons; recordSearchLandingTimeline maps each one exhaustively to a snake_case
 * label.
 */
package com.torlavel.social.viewmodel.conversation

enum class SearchLandingFailureReason {
    InvalidTarget,
    RequestFailed,
    ProtocolError,
    MessageUnavailable,
    PositionFailed,
}
