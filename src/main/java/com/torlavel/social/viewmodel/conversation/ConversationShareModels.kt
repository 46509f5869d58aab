/*
 * Turns the user's conversation list into at most 20 share targets. Chat items with a direct agent
 * session yield the user's own agent, and mutual group items yield a peer user. Targets are then
 * deduplicated by entry type and id, and the first main target is moved to the front before the
 * cap is applied. A blank local user id yields null, whereas no matching items still yields a
 * snapshot with an empty list.
 */
package com.torlavel.social.viewmodel.conversation

import com.android.cs_service.track.EntryType
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.model.conversation.ShareConversationTarget
import com.torlavel.social.model.conversation.findFourPersonPeer

suspend fun captureConversationShareTargetSnapshot(
    localUserId: String?,
    currentConversationItems: suspend () -> List<ConversationListItem>
): ConversationShareTargetSnapshot? {
    // Returning here on a null, empty or whitespace-only id means currentConversationItems is
    // never called.
    val currentUserId = localUserId
        ?.trim()
        ?.ifEmpty { null }
        ?: return null

    val items = currentConversationItems()
    val userId = currentUserId.trim().takeIf { it.isNotEmpty() }
    val targets = if (userId != null) {
        items.mapNotNull { item ->
            if (item.inbox.inboxType != InboxType.Chat) return@mapNotNull null
            val chatState = item.chatState
                ?: return@mapNotNull null
            val sessionId = chatState.sessionId.trim().takeIf { it.isNotEmpty() }
                ?: return@mapNotNull null

            when (chatState.sessionKind) {
                SessionKind.AgentDirect -> {
                    // The first agent member owned by this user with type Social or Self wins; if
                    // none matches, the item is dropped, and only Social marks it as main.
                    val selfTara = chatState.members
                        .firstOrNull {
                            it.memberType == ConversationSenderType.Agent &&
                                it.ownerUserId?.trim() == userId &&
                                (it.agentType == AgentType.Social || it.agentType == AgentType.Self)
                        } ?: return@mapNotNull null
                    ConversationShareTargetItem(
                        sessionId = sessionId,
                        displayName = item.display.title,
                        avatarUrl = item.display.avatarUrl ?: item.display.avatarUrls.firstOrNull(),
                        isMainTara = selfTara.agentType == AgentType.Social,
                        serviceTarget = ShareConversationTarget(
                            entryId = selfTara.memberId,
                            entryType = EntryType.Agent.value
                        )
                    )
                }
                SessionKind.MutualTaraGroup -> {
                    // The target uses the peer's own session id, title and avatar, not the item's.
                    val peer = item.findFourPersonPeer(userId)
                        ?: return@mapNotNull null
                    ConversationShareTargetItem(
                        sessionId = peer.sessionId,
                        displayName = peer.title,
                        avatarUrl = peer.avatarUrl,
                        isMainTara = false,
                        serviceTarget = ShareConversationTarget(
                            entryId = peer.peerId,
                            entryType = EntryType.User.value
                        )
                    )
                }
                // These session kinds produce no share target.
                SessionKind.OneSidedTaraGroup,
                SessionKind.Unknown -> null
            }
        }
            .distinctBy { it.serviceTarget.entryType to it.serviceTarget.entryId }
            .let { ordered ->
                val main = ordered.firstOrNull { it.isMainTara }
                buildList {
                    if (main != null) {
                        add(main)
                    }
                    // With a main target present, size is 1, so at most 19 non-main targets
                    // follow, for 20 in total; without one, up to 20 are taken.
                    addAll(
                        ordered.asSequence()
                            .filterNot { it.isMainTara }
                            .take(20 - size)
                    )
                }
            }
            .take(20)
    } else {
        emptyList()
    }

    // The list may be empty here; only a blank user id gives null.
    return ConversationShareTargetSnapshot(targets)
}
