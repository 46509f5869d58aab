/*
 * Adapts an optional lambda to Animator.AnimatorListener and runs it only when the animation ends.
 * Start, cancel and repeat do nothing, and a null callback makes every event a no-op.
 */
package com.android.basiclib.utils

/**
 * 动画结束监听器
 */
class AnimatorEndListener(private val onEndCallback: (() -> Unit)?) : android.animation.Animator.AnimatorListener {
    override fun onAnimationStart(animation: android.animation.Animator) {}
    override fun onAnimationEnd(animation: android.animation.Animator) {
        onEndCallback?.invoke()
    }
    override fun onAnimationCancel(animation: android.animation.Animator) {}
    override fun onAnimationRepeat(animation: android.animation.Animator) {}
}
