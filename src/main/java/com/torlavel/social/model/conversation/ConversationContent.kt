/*
 * Models the payload kinds a conversation message can carry as one sealed hierarchy, so a `when`
 * over a ConversationContent can be exhaustive without an else branch.
 */
package com.torlavel.social.model.conversation

import app.chat.model.TaraNetAnswer
import app.chat.model.TarotCardV2

sealed class ConversationContent {
    /**
     * A singleton with no data, so every empty payload is the same instance.
     */
    object ConversationEmpty : ConversationContent()

    data class ConversationText(
        val text: String
    ) : ConversationContent()

    /**
     * Only imageUrl is required; the size defaults to 0 by 0 and the optional ids and thumbnail to
     * null.
     */
    data class ConversationImage(
        val imageUrl: String,
        val thumbUrl: String? = null,
        val width: Int = 0,
        val height: Int = 0,
        val imageId: String? = null
    ) : ConversationContent()

    /**
     * Only emojiId is required; quickReply is false unless set.
     */
    data class ConversationEmoji(
        val emojiId: String,
        val name: String? = null,
        val emojiUrl: String? = null,
        val quickReply: Boolean = false
    ) : ConversationContent()

    /**
     * messages defaults to an empty list rather than null.
     */
    data class ConversationConveyed(
        val title: String? = null,
        val messages: List<String> = emptyList(),
        val sessionId: String? = null
    ) : ConversationContent()

    /**
     * Only cardId and cardType are required; every list defaults to empty and the other fields to
     * null or false.
     */
    data class ConversationCard(
        val cardId: String,
        val cardType: Int,
        val toolType: Int? = null,
        val toolName: String? = null,
        val toolCallId: String? = null,
        val isTaraNetResult: Boolean = false,
        val taraNetAnswerCount: Int? = null,
        val taraNetAnswers: List<TaraNetAnswer> = emptyList(),
        val tarotQuestion: String? = null,
        val tarotSpread: Int? = null,
        val tarotCards: List<TarotCardV2> = emptyList(),
        val taraActionText: String? = null,
        val taraActionType: Int? = null,
        val share: ConversationShareCardContent? = null
    ) : ConversationContent()
}
