/*
 * Builds the route for starting a chat from a user profile, or null when the target id, current
 * user id or, for self-chats, main session id is blank after trimming. A target equal to the
 * current user goes to the main session with isMainTaraAgentChat set; any other target gets an
 * inbox route keyed by user id. Draft fields and inbox item id pass through unchanged.
 */
package com.torlavel.social.viewmodel.profile

import com.torlavel.social.data.conversation.ConversationCurrentUserIdProvider
import com.torlavel.social.data.conversation.MainTaraSessionIdResolver
import com.torlavel.social.model.PartialChatPlatform
import com.torlavel.social.ui.navigation.ConversationDetailRoute

class ConversationUserProfileChatRouteResolver(
    private val currentUserIdProvider: ConversationCurrentUserIdProvider,
    private val mainTaraSessionIdResolver: MainTaraSessionIdResolver,
) {
    suspend fun resolveChatRoute(
        targetUserId: String,
        draftText: String?,
        draftSkillColor: String?,
        inboxItemId: String?,
    ): ConversationDetailRoute? {
        // Example: a target of two spaces trims to blank, becomes null, and the method returns
        // before the current user is looked up.
        val normalizedTargetUserId = targetUserId.trim().ifBlank { null } ?: return null
        val normalizedCurrentUserId = currentUserIdProvider.currentUserId().orEmpty().trim()
            .ifBlank { return null }
        val inboxTargetUserId = normalizedTargetUserId.takeUnless {
            // Both ids are trimmed first, so " u1" and "u1 " count as the same user.
            it == normalizedCurrentUserId
        }

        // Opening a chat with oneself goes to the main session instead of an inbox conversation.
        return if (inboxTargetUserId == null) {
            ConversationDetailRoute(
                sessionId = mainTaraSessionIdResolver.resolve().orEmpty().trim()
                    .ifBlank { return null },
                targetUserId = null,
                shouldFallbackUserProfileToMainTara = false,
                draftText = draftText,
                draftSkillColor = draftSkillColor,
                platform = PartialChatPlatform.USER_PROFILE.value,
                inboxItemId = inboxItemId,
                isMainTaraAgentChat = true,
            )
        } else {
            // Inbox chats leave sessionId null; the conversation is found from the target user.
            ConversationDetailRoute(
                sessionId = null,
                targetUserId = inboxTargetUserId,
                shouldFallbackUserProfileToMainTara = false,
                draftText = draftText,
                draftSkillColor = draftSkillColor,
                platform = PartialChatPlatform.USER_PROFILE.value,
                inboxItemId = inboxItemId,
                isMainTaraAgentChat = false,
            )
        }
    }
}
