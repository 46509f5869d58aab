/*
 * Shows a growing prefix of text in textView. On each animator update, the animated Int value sets
 * how many characters are visible.
 */
package com.android.basiclib.utils

import android.animation.ValueAnimator
import android.widget.TextView

/**
 * 打字效果动画更新监听器
 */
class TypingAnimatorUpdateListener(
    private val textView: TextView,
    val text: String
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val currentIndex = animation.animatedValue as Int
        val visibleText = text.substring(0, currentIndex)
        textView.text = visibleText
    }
}
