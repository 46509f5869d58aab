/*
 * Holds one log event as an area and stage, with each optional detail left null when not supplied.
 */
package com.torlavel.social.model.message

data class MessageDemoLogEvent(
    val area: MessageDemoLogArea,
    val stage: MessageDemoLogStage,
    val count: Int? = null,
    val durationMs: Long? = null,
    val error: Throwable? = null,
    val hostAllowed: Boolean? = null,
    val reason: MessageDemoLogReason? = null
)
