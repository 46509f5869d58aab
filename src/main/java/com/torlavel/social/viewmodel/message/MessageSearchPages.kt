/*
 * Routes each SearchPageKey to its place in the conversation search graph, for reading or
 * replacing a page, counting its results and deriving its search scope and session id. The primary
 * key maps to the single primary page, secondary keys to a map keyed by secondary type, and
 * message-hit keys to a map keyed by session id. The graph is immutable here, so callers must keep
 * the graph that withPage returns.
 */
package com.torlavel.social.viewmodel.message

import com.torlavel.social.model.foundation.ConversationSearchScope
import com.torlavel.social.model.message.MessageSearchSecondaryType

/**
 * Returns null when no page has been stored yet for that secondary type or session id.
 */
internal fun ConversationSearchGraphState.selectPage(key: SearchPageKey): ConversationSearchPageState? {
    return when (key) {
        SearchPageKey.PrimaryPageKey -> primary
        is SearchPageKey.SecondaryPageKey -> secondaryPages[key.type]
        is SearchPageKey.MessageHits -> messageHitsBySession[key.sessionId]
    }
}

/**
 * Map entries for the same type or session id are replaced, and all other entries are kept
 * unchanged.
 */
internal fun ConversationSearchGraphState.withPage(
    key: SearchPageKey,
    page: ConversationSearchPageState,
): ConversationSearchGraphState {
    return when (key) {
        SearchPageKey.PrimaryPageKey -> copy(primary = page)
        is SearchPageKey.SecondaryPageKey -> copy(secondaryPages = secondaryPages + (key.type to page))
        is SearchPageKey.MessageHits -> copy(messageHitsBySession = messageHitsBySession + (key.sessionId to page))
    }
}

/**
 * Both fields must match, so a page holding the same keyword under an older generation counts as a
 * different request.
 */
internal fun ConversationSearchPageState.isSameRequest(identity: SearchRequestIdentity): Boolean =
    requestKeyword == identity.requestKeyword && generation == identity.generation

/**
 * The primary page sums both lists, so 3 contacts and 2 message groups give 5, while a secondary
 * page counts only the list for its type.
 */
internal fun ConversationSearchPageState.countResults(key: SearchPageKey): Int =
    when (key) {
        SearchPageKey.PrimaryPageKey -> result.contacts.size + result.messageGroups.size
        is SearchPageKey.SecondaryPageKey -> when (key.type) {
            MessageSearchSecondaryType.Contacts -> result.contacts.size
            MessageSearchSecondaryType.Conversations -> result.messageGroups.size
        }
        is SearchPageKey.MessageHits -> messageHits.size
    }

internal fun SearchPageKey.scopeOf(): ConversationSearchScope =
    when (this) {
        SearchPageKey.PrimaryPageKey -> ConversationSearchScope.All
        is SearchPageKey.SecondaryPageKey -> type.toScope()
        is SearchPageKey.MessageHits -> ConversationSearchScope.MessageHits
    }

/**
 * Yields null for the primary and secondary keys.
 */
internal fun SearchPageKey.sessionIdOf(): String? =
    (this as? SearchPageKey.MessageHits)?.sessionId

internal fun MessageSearchSecondaryType.toScope(): ConversationSearchScope =
    when (this) {
        MessageSearchSecondaryType.Contacts -> ConversationSearchScope.Contacts
        MessageSearchSecondaryType.Conversations -> ConversationSearchScope.Conversations
    }

internal const val CONVERSATION_SEARCH_INPUT_MAX_WEIGHTED_LENGTH: Int = 10_000
