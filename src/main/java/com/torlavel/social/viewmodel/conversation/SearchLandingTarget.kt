/*
 * Holds a session id plus a nullable message id and seq.
 */
package com.torlavel.social.viewmodel.conversation

data class SearchLandingTarget(
    val sessionId: String,
    val messageId: String?,
    val seq: Long?,
)
