package com.torlavel.social.viewmodel.message

import com.torlavel.social.model.message.MessageSearchSecondaryType

/**
 * Addresses one search page: the single primary page, one page per secondary type, or one
 * session's message hits.
 */
sealed interface SearchPageKey {
    object PrimaryPageKey : SearchPageKey
    data class SecondaryPageKey(val type: MessageSearchSecondaryType) : SearchPageKey
    data class MessageHits(val sessionId: String) : SearchPageKey
}
