package com.torlavel.social.viewmodel.conversation

import com.torlavel.chat_api.entity.TarotCard

/**
 * Passes the pending draw's session, message and spread together with the drawn cards.
 */
private suspend fun ConversationDetailViewModel.tarotDrawOnChanged(
    pending: TarotDrawPending,
    cards: List<TarotCard>
) {
    updateTarotCardMessage(pending.sessionId, pending.message, pending.tarotSpread, cards)
}
