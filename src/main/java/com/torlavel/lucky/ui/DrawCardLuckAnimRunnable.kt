package com.torlavel.lucky.ui

import android.widget.ImageView
import androidx.core.view.isVisible
import com.torlavel.chat_api.enums.TarotDirection
import com.torlavel.lucky.R
import com.torlavel.lucky.util.CardManager

/**
 * Moves and scales the temporary card view onto the card placeholder.
 */
class DrawCardLuckAnimRunnable(
    private val fragment: DrawCardLuckFragment,
    private val tempCardView: ImageView,
    private val originalWidth: Int,
    private val originalHeight: Int
) : Runnable {
    override fun run() {
        DrawCardLuckFragment.Companion
        // The binding is read on every line below, so the runnable does nothing once the view is
        // torn down.
        val isAdded = fragment.isAdded && fragment._binding != null
        if (isAdded) {
            // The placeholder position is relative to its container, so adding the container
            // offset puts the target in the temp view's coordinates.
            val deltaX = fragment.mBinding.clDrawnCardContainer.x + fragment.mBinding.viewCardPlaceholder.x
            val deltaY = fragment.mBinding.clDrawnCardContainer.y + fragment.mBinding.viewCardPlaceholder.y
            // Centres the unscaled card on the placeholder, e.g. placeholder at 100 and 200 wide
            // with a 100-wide card gives 100 + 100 - 50 = 150.
            val targetX = deltaX + fragment.mBinding.viewCardPlaceholder.width / 2f - originalWidth / 2f
            val targetY = deltaY + fragment.mBinding.viewCardPlaceholder.height / 2f - originalHeight / 2f
            // Scale is the size ratio, e.g. 200 / 100 = 2.0; a zero original width would give
            // infinity.
            val scaleX = fragment.mBinding.viewCardPlaceholder.width.toFloat() / originalWidth
            val scaleY = fragment.mBinding.viewCardPlaceholder.height.toFloat() / originalHeight
            tempCardView.animate()
                .x(targetX)
                .y(targetY)
                .scaleX(scaleX)
                .scaleY(scaleY)
                .setDuration(1000)
                .withEndAction {
                    // The card now lies on the placeholder: the draw is over, so the fan takes no
                    // more taps and the bottom button (SaveFortuneClickListener) saves this card.
                    fragment.isDrawn = true
                    fragment.isDrawing = false
                    val drawn = fragment.drawnCard ?: return@withEndAction
                    // The temp card turns face up; a card with no picture shows the default face,
                    // and a reversed card is turned upside down.
                    val cardDrawable = CardManager.loadCardDrawable(fragment.requireContext(), drawn.name)
                    if (cardDrawable != null) tempCardView.setImageDrawable(cardDrawable) else tempCardView.setImageResource(R.drawable.tarot)
                    tempCardView.rotation = if (TarotDirection.Reversed == drawn.direction) 180f else 0f
                    fragment.mBinding.tvCardName.text = drawn.name
                    fragment.mBinding.tvCardDirection.text = drawn.direction.description
                    fragment.mBinding.tvCardName.isVisible = true
                    fragment.mBinding.tvCardDirection.isVisible = true
                }
                .start()
        }
    }
}
