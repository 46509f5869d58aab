/*
 * Models the sections a search page can show as a sealed set of four kinds, so a when over them
 * can cover every case without an else branch.
 */
package com.torlavel.social.viewmodel.message

import com.torlavel.social.model.message.MessageSearchContactResult
import com.torlavel.social.model.message.MessageSearchHit
import com.torlavel.social.model.message.MessageSearchResult
import com.torlavel.social.model.message.MessageSearchMessageGroup

sealed interface SearchPageSection {
    /**
     * Wraps the whole result, while each of the other three sections carries one list of items.
     */
    data class Primary(
        val result: MessageSearchResult,
    ) : SearchPageSection

    data class Contacts(
        val items: List<MessageSearchContactResult>,
    ) : SearchPageSection

    data class Conversations(
        val items: List<MessageSearchMessageGroup>,
    ) : SearchPageSection

    data class MessageHits(
        val items: List<MessageSearchHit>,
    ) : SearchPageSection
}
