/*
 * Starts the burn stage once the second flip half ends. It draws a weighted card, asks for it to
 * be saved, plays the frame animation on ivBurnAnimation while ivTarotCardBg shows the drawn card,
 * then runs startBurnAnimationStep with the total frame time.
 */
package com.torlavel.lucky.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.AnimationDrawable
import android.view.View
import com.torlavel.chat_api.enums.TarotDirection
import com.torlavel.lucky.R
import com.torlavel.lucky.util.CardManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * 第二段翻牌动画结束时的监听器，负责开始燃烧阶段：
 *
 * 1. 通过 [CardManager] 抽取一张塔罗牌并加载其图片。
 * 2. 通过 ViewModel 的 `saveDailyFortune` 保存抽到的牌。
 * 3. 启动燃烧序列帧动画，并把卡牌背景替换为抽到的牌，逆位时旋转 180°。
 * 4. 按序列帧总时长在视图生命周期协程中继续后续步骤。
 */
class CardBurnListener(
    val fragment: LuckyFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment._binding ?: return
        fragment._binding?.let { binding ->
            val tarotCardDB = CardManager.drawWeightedCard(CardManager.loadCards(fragment.requireContext()))
            val tarotDrawable =
                CardManager.loadCardDrawable(fragment.requireContext(), tarotCardDB.name)
            // Saving is requested before any burn animation starts.
            fragment.viewModel.saveDailyFortune(tarotCardDB)
            binding.ivBurnAnimation.apply {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.burn_animation)
            }

            // The cast works only while burn_animation is a frame (animation-list) drawable.
            val burnAnimation = binding.ivBurnAnimation.background as AnimationDrawable
            burnAnimation.start()

            val direction = tarotCardDB.direction
            binding.ivTarotCardBg.setImageDrawable(tarotDrawable)
            // Only reversed cards are rotated; the upright case relies on CardFlipBackListener
            // having reset the rotation to 0.
            if (TarotDirection.Reversed == direction) binding.ivTarotCardBg.rotation = 180f

            // Total time is the sum of every frame's duration, e.g. 25 frames of 40ms give 1000ms.
            val animationDuration = (0 until burnAnimation.numberOfFrames).sumOf {
                burnAnimation.getDuration(it)
            }
            // The view lifecycle scope cancels this coroutine when the fragment's view is
            // destroyed.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                // 启动动画步骤
                startBurnAnimationStep(animationDuration,fragment)
            }
        }
    }

}
