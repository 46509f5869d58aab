/*
 * Drives the fragment's animatorSet by hand. On each frame, the animator's Int value is taken as a
 * play time, clamped by the fragment, applied to animatorSet if present and saved in timestamp.
 */
package com.torlavel.lucky.ui

import android.animation.ValueAnimator

class PlayTimeUpdateListener(private val fragment: LuckyFragment) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val playTime = (animation.animatedValue as Int).toLong()
        fragment.animatorSet?.currentPlayTime = fragment.clampDuration(playTime)
        fragment.timestamp = fragment.clampDuration(playTime)
    }
}
