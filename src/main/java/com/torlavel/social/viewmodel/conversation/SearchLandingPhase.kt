/*
 * Eight landing phases. The timeline treats eligibility resolution that enters BlankLoading as
 * hidden content.
 */
package com.torlavel.social.viewmodel.conversation

enum class SearchLandingPhase {
    Idle,
    ResolvingLocal,
    BlankLoading,
    AwaitUiAck,
    WaitingLatest,
    Visible,
    Finished,
    Cancelled,
}
