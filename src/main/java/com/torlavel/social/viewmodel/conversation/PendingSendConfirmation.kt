/*
 * Pairs a session id with an execution flag and an optional relation stage, which default to off
 * and absent.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.RelationStage

internal data class PendingSendConfirmation(
    val sessionId: String,
    val startsTaraNetExecution: Boolean = false,
    val acceptanceRelationStage: RelationStage? = null,
)
