/*
 * Animates a temporary card image onto one of three placeholders, chosen by the spread type's
 * ordinal and the card position, then starts AddCardRunnable when the 700 ms move ends. Nothing
 * happens if the fragment is detached or its binding is gone.
 */
package com.torlavel.lucky.ui

import android.widget.ImageView
import com.torlavel.chat_api.entity.TarotCard

/**
 * Moves and scales the temporary card view onto the placeholder for [cardPosition].
 */
class DrawCardGeneralAnimRunnable(
    private val fragment: DrawCardGeneralFragment,
    private val tempCardView: ImageView,
    private val originalWidth: Int,
    private val originalHeight: Int,
    private val selectedCard: TarotCard,
    private val cardPosition: Int
) : Runnable {
    override fun run() {
        DrawCardGeneralFragment.Companion
        // Both must hold before mBinding is read; otherwise run does nothing and AddCardRunnable
        // never starts.
        val isAdded = fragment.isAdded && fragment._binding != null
        if (isAdded) {
            // Ordinal 3 maps positions 0 and 2 to the first placeholder, 1 to the second and 3 to
            // the third. Other spreads map 1 to 3 directly. Any other position falls back to the
            // first.
            val targetPlaceholder = when (fragment.spreadType.ordinal) {
                // Holy triangle spread
                3 -> when (cardPosition) {
                    0, 2 -> fragment.mBinding.viewCardPlaceholder1
                    1 -> fragment.mBinding.viewCardPlaceholder2
                    3 -> fragment.mBinding.viewCardPlaceholder3
                    else -> fragment.mBinding.viewCardPlaceholder1
                }

                else -> when (cardPosition) {
                    1 -> fragment.mBinding.viewCardPlaceholder1
                    2 -> fragment.mBinding.viewCardPlaceholder2
                    3 -> fragment.mBinding.viewCardPlaceholder3
                    else -> fragment.mBinding.viewCardPlaceholder1
                }
            }

            // The placeholder's x and y are relative to the container, so the container's offset
            // is added to place the target in the container's parent coordinates.
            val deltaX = fragment.mBinding.clDrawnCardContainer.x + targetPlaceholder.x
            val deltaY = fragment.mBinding.clDrawnCardContainer.y + targetPlaceholder.y
            // Centres the card over the placeholder. For example, a 200 px placeholder and a 300
            // px card give targetX = deltaX + 100 - 150 = deltaX - 50.
            val targetX = deltaX + targetPlaceholder.width / 2f - originalWidth / 2f
            val targetY = deltaY + targetPlaceholder.height / 2f - originalHeight / 2f
            // The scale is the placeholder size over the card's original size, so 200 / 300 gives
            // about 0.667.
            val scaleX = targetPlaceholder.width.toFloat() / originalWidth
            val scaleY = targetPlaceholder.height.toFloat() / originalHeight
            tempCardView.animate()
                .x(targetX)
                .y(targetY)
                .scaleX(scaleX)
                .scaleY(scaleY)
                .setDuration(700)
                .withEndAction(
                    AddCardRunnable(
                        fragment,
                        tempCardView,
                        selectedCard,
                        cardPosition
                    )
                )
                .start()
        }
    }
}
