/*
 * Decides whether an incoming conversation notice should show as an in-app push from the user's
 * own Tara agent, and builds that push's identity key and text. mainTaraInAppPushMessageOrNull
 * filters the event and asks sessionKindFor for the session kind. The two message extensions then
 * give a kept message a dedup key and a preview string, and either may be null.
 */
@file:JvmName("MainTaraInAppPushKt")

package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationMappers
import com.torlavel.social.model.conversation.SessionKind

fun ConversationMessage.mainTaraInAppNotificationIdentity(): String? {
    // A blank or whitespace-only id gives null rather than a partial key; for example, session "
    // s1 " and message "m9" give main_tara_message:s1:m9.
    val cleanSessionId = sessionId.trim().takeIf(String::isNotBlank) ?: return null
    val cleanMessageId = msgId.trim().takeIf(String::isNotBlank) ?: return null
    return "main_tara_message:$cleanSessionId:$cleanMessageId"
}

fun mainTaraInAppPushMessageOrNull(
    event: ConversationNoticeEvent,
    myTaraAgentId: String?,
    isViewingMainTara: Boolean,
    isAppForeground: Boolean,
    localSessionKind: SessionKind? = null
): ConversationMessage? {
    // No push is shown while the app is in the background, while the user is already viewing the
    // main Tara chat, or when the agent id is unknown.
    if (!isAppForeground || isViewingMainTara || myTaraAgentId.isNullOrBlank()) return null
    val upsert = event as? ConversationNoticeEvent.MessageUpsert ?: return null
    val message = upsert.message ?: return null
    if (message.sender.senderType != ConversationSenderType.Agent) return null
    if (message.sender.senderId != myTaraAgentId) return null
    // The event's own list items take priority, and localSessionKind is used only when no item
    // matches the session.
    val sessionKind = upsert.sessionKindFor(message.sessionId) ?: localSessionKind
    if (sessionKind != SessionKind.AgentDirect) return null
    return message
}

private fun ConversationNoticeEvent.MessageUpsert.sessionKindFor(sessionId: String): SessionKind? {
    val targetSessionId = sessionId.trim()
    if (targetSessionId.isBlank()) return null
    // The trimmed id is compared with the item's sessionId exactly, so an item whose id has
    // surrounding spaces will not match.
    return listItems.firstOrNull { item ->
        item.chatState?.sessionId == targetSessionId
    }?.chatState?.sessionKind
}

fun ConversationMessage.toMainTaraInAppNotificationContent(
    currentUserId: String? = null
): String? = when {
    // Recall is checked before content type, so a recalled message gets the fixed recall notice
    // whatever its content.
    status == ConversationMessageStatus.Recalled ->
        "“Tara”撤回了一条消息"
    content is ConversationContent.ConversationText ||
        content is ConversationContent.ConversationImage ||
        content is ConversationContent.ConversationEmoji ||
        content is ConversationContent.ConversationCard -> {
        ConversationMappers.contentPreviewText(content, currentUserId)
            ?.takeIf { it.isNotBlank() }
    }
    else -> null
}
