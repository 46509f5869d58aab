/*
 * Logging helpers for conversation notice events: reading an event id, giving each event kind a
 * fixed name, masking ids and summarising a message. Both whens over ConversationNoticeEvent are
 * exhaustive without else, so a new event subtype must be added here before the code compiles.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage

/**
 * Only the three update-derived events carry an event id; SendResult and Ignore yield null.
 */
internal fun ConversationNoticeEvent.eventIdOrNull(): String? = when (this) {
    is ConversationNoticeEvent.MessageUpsert -> eventId
    is ConversationNoticeEvent.InboxChanged -> eventId
    is ConversationNoticeEvent.RelationshipChanged -> eventId
    is ConversationNoticeEvent.SendResult,
    ConversationNoticeEvent.Ignore,
    -> null
}

/**
 * Names are fixed literals rather than class names, so log text stays the same if classes are
 * renamed.
 */
internal fun ConversationNoticeEvent.safeNoticeEventName(): String = when (this) {
    is ConversationNoticeEvent.MessageUpsert -> "MessageUpsert"
    is ConversationNoticeEvent.InboxChanged -> "InboxChanged"
    is ConversationNoticeEvent.RelationshipChanged -> "RelationshipChanged"
    is ConversationNoticeEvent.SendResult -> "SendResult"
    ConversationNoticeEvent.Ignore -> "Ignore"
}

// Masks an id for logging, keeping only its last six characters.
internal fun String?.shortLogId(): String =
    this?.trim()
        ?.takeIf { it.isNotBlank() }
        ?.let { "***${it.takeLast(6)}" }
        ?: "null"

/**
 * For example, a null message gives "message=null". renderHidden is null when either
 * renderRequirement or its unsupportedFallback is absent, and contentType is the runtime class
 * name of content.
 */
internal fun ConversationMessage?.toTara330021MessageSummary(): String {
    val message = this ?: return "message=null"
    val renderHidden =
        message.renderRequirement?.unsupportedFallback?.hidden
    val contentType = message.content::class.java.simpleName
    return "messageSessionId=${message.sessionId.shortLogId()} msgId=${message.msgId.shortLogId()} seq=${message.seq} status=${message.status} updateVersion=${message.updateVersion} createTimeMs=${message.createTimeMs} updateTimeMs=${message.updateTimeMs} messageType=${message.messageType} contentType=$contentType renderHidden=$renderHidden"
}
