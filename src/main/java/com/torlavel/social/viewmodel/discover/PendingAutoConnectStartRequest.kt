/*
 * Value-equal bundle of target user ID, batch ID and top-position flag.
 */
package com.torlavel.social.viewmodel.discover

internal data class PendingAutoConnectStartRequest(
    val targetUserId: String,
    val batchId: String,
    val atTop: Boolean,
)
