/*
 * Holds a key, update time and unread flag, each of which may be null.
 */
package com.torlavel.social.data.interaction

data class NotificationPublicationReceipt(
    val stableKey: String?,
    val updateTimeMs: Long?,
    val hasUnread: Boolean?,
)
