/*
 * Holds an item count, a head-changed flag and a publication receipt that defaults to null.
 */
package com.torlavel.social.data.interaction

data class NotificationSyncResult(
    val itemCount: Int,
    val headChanged: Boolean,
    val publication: NotificationPublicationReceipt? = null,
)
