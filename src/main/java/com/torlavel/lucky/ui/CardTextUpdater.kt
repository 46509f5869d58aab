/*
 * Runnable that fills in one of three name/direction text-view pairs on the fragment's binding
 * with a drawn card's name and direction description, then calls onComplete. All of its work, the
 * callback included, happens only while the fragment is added and its binding is non-null, so on a
 * detached fragment onComplete is never called.
 */
package com.torlavel.lucky.ui

import android.view.View
import com.torlavel.chat_api.entity.TarotCard

class CardTextUpdater(private val position: Int, private val card: TarotCard, private val fragment: DrawCardGeneralFragment, private val onComplete: () -> Unit) : Runnable {
    override fun run() {
        if (fragment.isAdded && fragment._binding != null) {
            if (fragment.isAdded && fragment._binding != null) {
                // Ordinal 3 picks the swapped layout: position 1 goes to slot 2 and position 2 to
                // slot 1. Any position outside 1..3 falls back to slot 1 in both layouts.
                val (nameView, directionView) = when (fragment.spreadType.ordinal) {
                    // 此牌阵中前两张牌的显示位置互换
                    3 -> when (position) {
                        1 -> Pair(fragment.mBinding.tvCardName2, fragment.mBinding.tvCardDirection2)
                        2 -> Pair(fragment.mBinding.tvCardName1, fragment.mBinding.tvCardDirection1)
                        3 -> Pair(fragment.mBinding.tvCardName3, fragment.mBinding.tvCardDirection3)
                        else -> Pair(fragment.mBinding.tvCardName1, fragment.mBinding.tvCardDirection1)
                    }
                    else -> when (position) {
                        1 -> Pair(fragment.mBinding.tvCardName1, fragment.mBinding.tvCardDirection1)
                        2 -> Pair(fragment.mBinding.tvCardName2, fragment.mBinding.tvCardDirection2)
                        3 -> Pair(fragment.mBinding.tvCardName3, fragment.mBinding.tvCardDirection3)
                        else -> Pair(fragment.mBinding.tvCardName1, fragment.mBinding.tvCardDirection1)
                    }
                }
                nameView.text = card.name
                directionView.text = card.direction.description
                // The views get their text but stay invisible; this runnable never makes them
                // visible.
                nameView.visibility = View.INVISIBLE
                directionView.visibility = View.INVISIBLE
            }
            // The completion callback runs after the views are filled in, so the caller can rely
            // on the text already being set.
            onComplete()
        }
    }
}
