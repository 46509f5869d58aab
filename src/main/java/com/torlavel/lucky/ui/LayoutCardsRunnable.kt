/*
 * Rebuilds the shuffle deck in the activity's card container. It clears the old views, then
 * creates activity.centerX card images and adds each one to both activity.cardViews and the
 * container. The layout comes from the container's current width and height, so the result depends
 * on when this runs. It does nothing once the activity is destroyed.
 */
package com.torlavel.lucky.ui

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.torlavel.lucky.R

class LayoutCardsRunnable(
    private val activity: ShuffleCardsActivity
) : Runnable {
    override fun run() {
        if (activity.destroyed) return

        // fanStartX and cardY are stored on the activity and are offset left of and above the
        // container's center by fixed pixel amounts.
        activity.fanStartX = activity.mBinding.flCardsContainer.width / 2f - 60
        activity.cardY = activity.mBinding.flCardsContainer.height / 2f - 80

        activity.cardViews.clear()
        activity.mBinding.flCardsContainer.removeAllViews()

        // The overlap step is a tenth of the small card width: a 100 px card gives a 10 px step
        // and a 50 px spread.
        val baseOverlap = activity.resources.getDimensionPixelSize(R.dimen.tarot_card_small_size) * 0.1f
        val spreadDistance = baseOverlap * 5

        for (i in 0 until activity.centerX) {
            val cardView = ImageView(activity).apply {
                layoutParams = FrameLayout.LayoutParams(
                    activity.resources.getDimensionPixelSize(R.dimen.tarot_card_small_size),
                    (activity.resources.getDimensionPixelSize(R.dimen.tarot_card_small_size) * 1.72).toInt()
                )
                setImageResource(R.drawable.tarot)
                scaleType = ImageView.ScaleType.FIT_CENTER
                background = ResourcesCompat.getDrawable(activity.resources, R.drawable.bg_tarot_card, null)
                elevation = 4f
            }

            activity.cardViews.add(cardView)
            activity.mBinding.flCardsContainer.addView(cardView)

            // Cards 0 to 5 fan out one step apart, so in that example card 3 sits 30 px right of
            // fanStartX. Every later card stacks at fanStartX plus the spread, which is where card
            // 5 also lands.
            val targetX = if (i < 6) activity.fanStartX + i * (baseOverlap) else activity.fanStartX + spreadDistance
            cardView.x = targetX
            cardView.y = activity.cardY
            // Fanned cards get elevations 4 to 9 so later ones draw on top, stacked cards sit at
            // 0, and alpha, scale and rotation are reset.
            cardView.elevation = if (i < 6) 4f + i else 0f
            cardView.alpha = 1f
            cardView.scaleX = 1f
            cardView.scaleY = 1f
            cardView.rotation = 0f
        }
    }
}
