/*
 * Turns an SDK conversation search result into UI models: groups are split by type into contact
 * rows and conversation rows, and each row is built by a private extension that drops entries
 * missing required fields. Message hits go through one conversion, whether a conversation's
 * preview hit or a hit page. That conversion strips rich text from the snippet and then computes
 * highlight ranges against the stripped text. The mapper holds no state, so its methods can be
 * called in any order.
 */
package com.torlavel.social.model.message

import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.model.foundation.ConversationSearchGroupType
import com.torlavel.social.utils.stripTaraRichText
import app.profile.ContactSearchResult
import app.profile.ConversationSearchGroup
import app.profile.ConversationSearchMessageHit
import app.profile.ConversationSearchResult

/** 把 SDK 搜索结果映射为界面使用的联系人与会话模型。 */
class ConversationSearchPresentationMapper {
    /**
     * Only groups typed Contacts contribute, and items from all such groups are concatenated in
     * order; no matching group yields an empty list.
     */
    fun mapContacts(result: ConversationSearchResult): List<MessageSearchContactResult> =
        result.groups
            .filter { it.type == ConversationSearchGroupType.Contacts }
            .flatMap { group -> group.toContactItems() }

    /**
     * Same filter-then-flatten as mapContacts, keeping only Conversations groups.
     */
    fun mapConversations(result: ConversationSearchResult): List<MessageSearchMessageGroup> =
        result.groups
            .filter { it.type == ConversationSearchGroupType.Conversations }
            .flatMap { group -> group.toConversationItems() }

    /** The first page of a search for [requestKeyword]: its contacts and its conversation groups. */
    fun toSearchResult(requestKeyword: String, result: ConversationSearchResult): MessageSearchResult =
        MessageSearchResult(
            normalizedQuery = requestKeyword,
            contacts = mapContacts(result),
            messageGroups = mapConversations(result),
        )

    /** The message hits of one conversation's hit page; hits without a session are dropped. */
    fun mapMessageHits(result: ConversationSearchResult): List<MessageSearchHit> =
        result.messageHits.mapNotNull { hit -> hit.toMessageHit() }

    /**
     * Items that are not Contact entries, or whose userID is blank, are skipped; a blank avatar
     * URL becomes null.
     */
    private fun ConversationSearchGroup.toContactItems(): List<MessageSearchContactResult> =
        items.mapNotNull { contact ->
            (contact as? ContactSearchResult.Contact)?.let { item ->
                val userId = item.userProfile.userID.takeIf { it.isNotBlank() } ?: return@let null
                // Highlight ranges are computed against the nickname, which is the same text used
                // as the title.
                MessageSearchContactResult(
                    userId = userId,
                    title = item.userProfile.nickName,
                    avatarUrl = item.userProfile.avatarUrl.takeIf { it.isNotBlank() },
                    highlightRanges = MessageHighlighter.toCharRanges(item.userProfile.nickName, item.nicknameMatchRanges),
                )
            }
        }

    private fun ConversationSearchGroup.toConversationItems(): List<MessageSearchMessageGroup> =
        items.mapNotNull { searchResult ->
            val conversation = searchResult as? ContactSearchResult.Conversation ?: return@mapNotNull null
            // A conversation row needs a chat state, a non-blank session id, one of the three
            // session kinds listed below, and at least one matched message; failing any check
            // drops the row.
            val chatState = conversation.listItem.chatState ?: return@mapNotNull null
            val sessionId = chatState.sessionId.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            val sessionKind = chatState.sessionKind.takeIf {
                it == SessionKind.AgentDirect ||
                    it == SessionKind.OneSidedTaraGroup ||
                    it == SessionKind.MutualTaraGroup
            } ?: return@mapNotNull null
            // A count of zero or less drops the row, so a conversation reporting 0 matches
            // produces no group.
            val matchedCount = conversation.matchedMessageCount.takeIf { it > 0 } ?: return@mapNotNull null
            // A preview hit is attached only when exactly one message matched; with two or more
            // matches previewHit stays null.
            MessageSearchMessageGroup(
                sessionId = sessionId,
                sessionKind = sessionKind,
                title = conversation.listItem.display.title,
                avatarUrl = conversation.listItem.display.avatarUrl?.takeIf { it.isNotBlank() },
                matchedMessageCount = matchedCount,
                previewHit = if (matchedCount == 1) conversation.previewHit?.toMessageHit() else null,
            )
        }

    /**
     * Returns null when the message has no session id, and a null sender name becomes an empty
     * string. The match ranges are converted against the stripped snippet rather than the raw one.
     */
    private fun ConversationSearchMessageHit.toMessageHit(): MessageSearchHit? {
        val chatMessage = message
        if (chatMessage.sessionId.isBlank()) return null
        val plainSnippet = stripTaraRichText(snippet)
        return MessageSearchHit(
            msgId = chatMessage.msgId,
            seq = chatMessage.seq,
            snippet = plainSnippet,
            senderName = chatMessage.sender.displayName.orEmpty(),
            createdAtMillis = chatMessage.createTimeMs,
            highlightRanges = MessageHighlighter.toCharRanges(plainSnippet, matchRanges),
        )
    }
}
