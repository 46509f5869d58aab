package com.torlavel.lucky.ui

import android.widget.ImageView
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.chat_api.enums.TarotDirection
import com.torlavel.lucky.R
import com.torlavel.lucky.util.CardManager

/**
 * 卡牌揭晓动画的 Runnable：
 * 1. 加载卡牌图片（加载失败时使用默认的塔罗牌图片）
 * 2. 应用正/逆位旋转（[TarotDirection.Reversed] 时旋转 180°）
 * 3. 执行 300ms 的 scaleX 恢复到 1 的动画
 * 4. 动画完成后交给 [CardTextUpdater] 继续处理
 *
 * @param fragment 持有卡牌视图的 [DrawCardGeneralFragment]。
 * @param card 要揭晓的塔罗牌数据。
 * @param view 当前正在翻转的 [ImageView]。
 * @param position 当前卡牌在序列中的位置。
 * @param onComplete 揭晓完成后的回调。
 */
class CardRevealRunnable(
    val fragment: DrawCardGeneralFragment,
    val card: TarotCard,
    val view: ImageView,
    val position: Int,
    val onComplete: () -> Unit
) : Runnable {

    override fun run() {
        // 防护检查：确保 Fragment 仍然附加且 binding 有效
        if (!fragment.isAdded || fragment._binding == null) return

        // 加载卡牌图片；失败时使用默认塔罗牌图片
        val drawable = CardManager.loadCardDrawable(
            fragment.requireContext(),
            card.name
        )

        // A null drawable falls back to the default tarot image so the card is never blank.
        if (drawable != null) view.setImageDrawable(drawable) else view.setImageResource(R.drawable.tarot)

        // 应用正/逆位旋转
        if (TarotDirection.Reversed == card.direction) {
            // Rotation is reset to 0 for upright cards because the view may still hold 180° from
            // an earlier reversed card.
            view.rotation = 180f
        } else view.rotation = 0f

        // 执行放大动画，动画结束后通过 CardTextUpdater 继续处理
        view.animate().scaleX(1f)
            .setDuration(300)
            .withEndAction(
                CardTextUpdater(
                    position = position,
                    card = card,
                    fragment = fragment,
                    onComplete = onComplete
                )
            ).start()
    }
}
