/*
 * Narrow row from observeReplyTargetStatuses: message id, status, update version.
 */
package com.torlavel.social.data.local.dao

data class ConversationReplyTargetStatus(
    val msgId: String,
    val status: Int,
    val updateVersion: Long
)
