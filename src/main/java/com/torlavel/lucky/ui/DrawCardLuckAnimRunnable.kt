package com.torlavel.lucky.ui

import android.widget.ImageView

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
                    fragment.disableScrolling(fragment.mBinding.clDrawnCardContainer)
                    fragment.showExplainButton()
                    fragment.showSaveShareButton()
                    fragment.showReadAgainButton()
                    if (fragment.viewModel.getChargeFlag()) fragment.showCharTips()

                    // drawnCard is set by the tap that started the draw, before this animation, so a
                    // card is there when it ends.
                    val drawn = fragment.drawnCard!!
                    fragment.bind(fragment.viewModel)
                    val initialResult = "${fragment.spreadType.description}.${drawn.direction.description}.${drawn.name}"
                    // This version's card carries no meaning and no area, so both are empty.
                    val initialResultDesc = ""

                    fragment.viewModel.initializeData(initialResult, initialResultDesc, "")
                    // The drawn card is handed to the view model as the day's fortune, which the
                    // lucky page shows once this page is closed.
                    fragment.viewModel.saveDailyFortune(drawn)
                    fragment.mBinding.clDrawnCardContainer.removeView(tempCardView)
                    // The host activity is finished only after the data has been handed to the
                    // view model.
                    fragment.requireActivity().finish()
                }
                .start()
        }
    }
}
