/*
 * Immutable value pairing a run id with a target user id.
 */
package com.torlavel.social.viewmodel.conversation

internal data class AutoConnectChatAcceptContext(
    val runId: String,
    val targetUserId: String,
)
