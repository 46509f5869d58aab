/*
 * Finishes one card pick after a delay by taking the temporary card view off the fragment's root,
 * revealing the card at its position and adding the card to the view model's selection.
 */
package com.torlavel.lucky.ui

import android.widget.ImageView
import com.torlavel.chat_api.entity.TarotCard

class AddCardRunnable(
    private val fragment: DrawCardGeneralFragment,
    private val tempCardView: ImageView,
    private val selectedCard: TarotCard,
    private val position: Int
) : Runnable {
    override fun run() {
        // Does nothing once the fragment is detached or its binding is gone, so isPicking then
        // keeps its current value.
        if (fragment.isAdded && fragment._binding != null) {
            fragment.mBinding.root.removeView(tempCardView)
            fragment.revealCard(position)
            fragment.viewModel.addCard(selectedCard)
            val cards = fragment.viewModel.selectCardCount.value ?: emptyList()
            // showFinishedState runs only when copyIfThreeCards returns non-null for the current
            // selection, and isPicking is cleared either way.
            if (cards.copyIfThreeCards() != null) fragment.showFinishedState()
            fragment.isPicking = false
        }
    }
}
