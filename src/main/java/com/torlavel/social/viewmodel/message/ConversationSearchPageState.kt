/*
 * Holds the state of a search inside one conversation as an immutable data class. Its defaults
 * describe an idle search with an empty result, no cursor, no active request and no error, and a
 * new state can be made from an old one with copy.
 */
package com.torlavel.social.viewmodel.message

import com.torlavel.social.model.message.MessageSearchHit
import com.torlavel.social.model.message.MessageSearchResult
import com.torlavel.social.model.message.MessageSearchMessageGroup

/**
 * The typed input and the request keyword are kept as separate strings, both empty by default, and
 * the paging fields start as no cursor with hasMore false.
 */
data class ConversationSearchPageState(
    val rawInput: String = "",
    val requestKeyword: String = "",
    val phase: SearchPagePhase = SearchPagePhase.Idle,
    val result: MessageSearchResult = MessageSearchResult.empty,
    val messageHits: List<MessageSearchHit> = emptyList(),
    val conversationSnapshot: MessageSearchMessageGroup? = null,
    val cursor: String? = null,
    val hasMore: Boolean = false,
    val isComplete: Boolean = false,
    val scroll: SearchScrollSnapshot = SearchScrollSnapshot(),
    val shouldAutoContinueLoad: Boolean = false,
    val shouldRequestLoadMoreFocus: Boolean = false,
    val generation: Long = 0,
    val activeRequest: SearchRequestIdentity? = null,
    val error: Throwable? = null,
)
