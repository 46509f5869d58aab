/*
 * Its data-class equality lets the record barrier match a head's exact revision.
 */
package com.torlavel.social.data.interaction

internal data class NotificationHeadRevision(
    val updateTimeMs: Long,
    val hasUnread: Boolean,
)
