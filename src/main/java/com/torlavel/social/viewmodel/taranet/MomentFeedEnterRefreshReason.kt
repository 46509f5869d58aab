/*
 * Maps each enter-refresh reason, including None, to its timeline string value.
 */
package com.torlavel.social.viewmodel.taranet

enum class MomentFeedEnterRefreshReason(val timelineValue: String) {
    Initial("initial"),
    ForcedColdStart("forced"),
    TimedUnread("timed_unread"),
    None("none"),
}
