/*
 * Lists five reasons for cancelling a search landing. The entries carry no data.
 */
package com.torlavel.social.viewmodel.conversation

enum class SearchLandingCancelReason {
    UserDrag,
    KeyboardShown,
    ManualNavigation,
    RouteDestroyed,
    SessionChanged,
}
