/*
 * Controls entry into the flip. A cancel marks isBurning, and because Android calls onAnimationEnd
 * after a cancel, that end then skips the flip. A normal end sets hasPendingRefresh, stops the
 * glow animator and turns the container from 0° to 90° over 250ms, handing off to
 * CardFlipBackListener.
 */
package com.torlavel.lucky.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * 卡牌动画的完成监听器。
 *
 * - 动画被取消时设置 `isBurning = true`。
 * - 动画正常结束且 `isBurning` 未设置时：设置 `hasPendingRefresh = true`，
 *   取消光效动画，并启动第一段翻牌动画（`tarotCardContainer` 从 0° 旋转到 90°），
 *   结束后交给 [CardFlipBackListener]。
 */
class CardFlipOutListener(
    val fragment: LuckyFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        fragment.isBurning = true
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Any earlier setting of isBurning, not only a cancel of this animation, also blocks the
        // flip.
        if (fragment.isBurning.not()) {
            fragment.hasPendingRefresh = true
            fragment.glowAnimator?.cancel()
            // The refresh flag and the glow cancel still apply even when the binding is gone and
            // no flip starts.
            fragment._binding?.let { binding ->
                // 第一段翻牌动画：旋转到侧立
                val animator = ObjectAnimator.ofFloat(binding.tarotCardContainer, "rotationY", 0f, 90f)
                animator.duration = 250
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.addListener(CardFlipBackListener(fragment, binding.tarotCardContainer))
                animator.start()
            }

        }

    }
}
