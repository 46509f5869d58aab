/*
 * Classifies conversation cards from their tool, card and action fields. One check detects TaraNet
 * content, a second decides whether a card is supported, and a third whether it carries a Tara
 * action.
 */
package com.torlavel.social.model.conversation

import com.torlavel.social.model.conversation.ConversationContent.ConversationCard

const val CONVERSATION_UNSUPPORTED_FALLBACK_TEXT = "当前版本暂不支持查看该消息"
const val CONVERSATION_ACTIVITY_PAGE_MISSING_TEXT = "当前版本不支持查看该消息，请升级版本"
const val CONVERSATION_TOOL_CARD_TYPE = 1
const val CONVERSATION_TAROT_TOOL_TYPE = 1
const val CONVERSATION_TARA_NET_TOOL_TYPE = 40
const val CONVERSATION_TARA_ACTION_CARD_TYPE = 2
const val CONVERSATION_TARA_ACTION_PUBLISH_MOMENT = 1
const val CONVERSATION_TARA_ACTION_PUBLISH_DEMAND = 2
const val CONVERSATION_SHARE_CARD_TYPE = 3

/**
 * The TaraNet check runs first, so a card that matches both a Tarot signal and a TaraNet signal
 * returns false. Any single Tarot signal is then enough. Otherwise only cardType 1 passes.
 */
fun ConversationCard.isSupported(): Boolean {
    if (isTaraNetMessage()) return false
    // This compares toolType, not cardType, even though CONVERSATION_TOOL_CARD_TYPE has the same
    // value.
    if (toolType == CONVERSATION_TAROT_TOOL_TYPE) return true
    if (toolName?.contains("Tarot") == true) return true
    if (tarotSpread != null) return true
    if (!tarotQuestion.isNullOrBlank()) return true
    if (tarotCards.isNotEmpty()) return true
    return cardType == CONVERSATION_TOOL_CARD_TYPE
}

/**
 * Any one of four signals is enough. The toolName test is a case-sensitive substring match, and a
 * null toolName never matches.
 */
fun ConversationCard.isTaraNetMessage(): Boolean {
    return toolType == CONVERSATION_TARA_NET_TOOL_TYPE ||
        toolName?.contains("TaraNet") == true ||
        isTaraNetResult ||
        taraNetAnswers.isNotEmpty()
}

/**
 * Blank action text counts as absent, so whitespace alone does not validate a card.
 */
fun ConversationCard.isTaraActionValid(): Boolean {
    return cardType == CONVERSATION_TARA_ACTION_CARD_TYPE ||
        taraActionType != null ||
        !taraActionText.isNullOrBlank()
}
