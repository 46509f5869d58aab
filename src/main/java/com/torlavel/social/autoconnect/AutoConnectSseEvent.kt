/*
 * Describes one server-sent event of a run, with its event id, sequence number, time in
 * milliseconds and event type.
 */
package com.torlavel.social.autoconnect

data class AutoConnectSseEvent(
    val runId: String,
    val eventId: String,
    val seq: Int,
    val eventTimeMs: Long,
    val eventType: AutoConnectEventType,
    val thinking: AutoConnectThinkingPayload? = null,
    val step: AutoConnectStep? = null,
    val draft: AutoConnectDraftPayload? = null,
    val addFriend: AutoConnectAddFriendPayload? = null,
    val interaction: AutoConnectInteractionPayload? = null,
    val error: AutoConnectErrorPayload? = null,
)
