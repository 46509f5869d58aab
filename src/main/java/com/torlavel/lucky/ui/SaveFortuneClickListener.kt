/*
 * Saves the fragment's drawn card as the daily fortune and finishes the host activity, or does
 * nothing if no card has been drawn.
 */
package com.torlavel.lucky.ui

import android.view.View

class SaveFortuneClickListener(
    private val fragment: DrawCardLuckFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        val card = fragment.drawnCard ?: return
        fragment.viewModel.saveDailyFortune(card)
        fragment.activity?.finish()
    }
}
