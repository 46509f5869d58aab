package com.torlavel.social.viewmodel.conversation

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.torlavel.chat_api.entity.TarotCard
import kotlinx.coroutines.launch

/**
 * Passes the pending draw's session, message and spread together with the drawn cards.
 */
private suspend fun ConversationDetailViewModel.tarotDrawOnChanged(
    pending: TarotDrawPending,
    cards: List<TarotCard>
) {
    updateTarotCardMessage(pending.sessionId, pending.message, pending.tarotSpread, cards)
}

/**
 * Receives the cards that the lucky pages post (EVENT_DRAW_CARD) for the draw this conversation
 * prepared. The pending draw is taken at once, so a second observer of the same conversation
 * hands the cards on no second time.
 */
internal class TarotDrawObserver(private val viewModel: ConversationDetailViewModel) : Observer<List<TarotCard>> {
    override fun onChanged(value: List<TarotCard>) {
        val pending = viewModel.pendingTarotDraw ?: return
        viewModel.pendingTarotDraw = null
        viewModel.viewModelScope.launch { viewModel.tarotDrawOnChanged(pending, value) }
    }
}
