package com.torlavel.lucky.ui

import com.torlavel.lucky.view.GradientTextView

/**
 * Applies the golden gradient if the view is still the fragment's golden card text.
 */
class GoldenGradientRunnable(private val fragment: LuckyFragment, private val goldenView: GradientTextView) : Runnable {
    override fun run() {
        LuckyFragment.Companion
        // The binding may have been recreated before this runs, so the gradient is applied only to
        // the view that is still current.
        val isSameView = fragment._binding?.tvCardGolden == goldenView
        if (isSameView) {
            goldenView.setGradientColors(0xFFD5B077.toInt(), 0xFFB97919.toInt())
        }
    }
}
