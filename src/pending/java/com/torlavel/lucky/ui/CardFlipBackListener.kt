/*
 * Runs the second half of a two-step Y-axis flip. When the turn to 90° ends, the card is edge-on,
 * so its face image and the decorations are swapped while out of sight. A 250ms turn from -90° to
 * 0° then brings it back, chaining to CardBurnListener. It acts only if the binding still holds
 * this container.
 */
package com.torlavel.lucky.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.android.basiclib.utils.AppGlobals
import com.torlavel.lucky.R

/**
 * 翻牌动画第一段（旋转到 90°）结束时的监听器。
 *
 * 1. 显示 `llCard`（透明度为 0），把卡牌背景换成燃烧动画的首帧（burn00000），
 *    并隐藏外圈、内圈、头像光效和头像等装饰元素。
 * 2. 启动第二段翻牌动画，将卡牌从 -90° 旋转到 0°。
 * 3. 附加 [CardBurnListener]，翻牌结束后进入燃烧阶段。
 */
class CardFlipBackListener(
    val fragment: LuckyFragment,
    val layout: ConstraintLayout
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        fragment._binding?.let { binding ->
            if (binding.tarotCardContainer == layout) {
                binding.llCard.visibility = View.VISIBLE
                // llCard is shown but kept transparent, so it takes its place in the layout and
                // can be faded in later.
                binding.llCard.alpha = 0f
                // 卡牌背景换成燃烧动画首帧
                binding.ivTarotCardBg.setImageDrawable(
                    ContextCompat.getDrawable(
                        AppGlobals.getContext(),
                        R.drawable.burn00000
                    )
                )
                // Resets any earlier reversed rotation, because CardBurnListener only ever sets
                // 180° and never sets 0°.
                binding.ivTarotCardBg.rotation = 0f
                binding.ivCircleOutside.visibility = View.GONE
                binding.ivCircleInner.visibility = View.GONE
                binding.ivAvatarLight.visibility = View.GONE
                binding.ivTaraAvatar.visibility = View.GONE

                // 第二段翻牌：恢复正面
                ObjectAnimator.ofFloat(layout, "rotationY", -90f, 0f).apply {
                    duration = 250
                    interpolator = AccelerateDecelerateInterpolator()
                    addListener(CardBurnListener(fragment))
                    start()
                }
            }
        }

    }

}
