/*
 * Decides whether an enter-conversation response answers the request it came from, comparing the
 * returned chat state against the request's session id or open spec.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.EnterConversationRequest
import com.torlavel.social.model.conversation.EnterConversationResponseData

// A non-blank session id decides alone; otherwise the open spec's kind and target user must match.
internal fun EnterConversationResponseData.matches(request: EnterConversationRequest): Boolean {
    val chatState = conversation.chatState ?: return false
    request.sessionId?.takeIf(String::isNotBlank)?.let { return chatState.sessionId == it }
    val openSpec = request.openSpec ?: return false
    if (chatState.sessionKind != openSpec.sessionKind) return false
    // Without a non-blank target user, kind alone decides; with one, a user-type member must carry
    // that trimmed id.
    val target = openSpec.targetUserId?.trim()?.takeIf(String::isNotBlank) ?: return true
    return chatState.members.any {
        it.memberType == ConversationSenderType.User && it.memberId == target
    }
}
