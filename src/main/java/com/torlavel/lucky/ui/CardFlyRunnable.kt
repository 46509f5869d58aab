/*
 * Moves a flying card so its vertical centre lines up with a target image, scales it to the
 * target's size and fades in a content container, then hands off to DailyFortuneShowListener.
 * run() reads both views' window positions, derives the translation and the scale, and plays four
 * animators together in one set. Nothing happens if the fragment's binding is gone or its
 * ivCardTarot is no longer this same target view, so a run posted before the views were rebuilt
 * has no effect.
 */
package com.torlavel.lucky.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 将卡片飞到目标卡位的 Runnable。
 *
 * 完整流程：
 * 1. 获取目标卡位与飞行卡片在窗口中的坐标
 * 2. 根据两者中心的纵向差计算 Y 轴平移量
 * 3. 计算从飞行卡片尺寸到目标卡位尺寸的缩放比值
 * 4. 平移、缩放与内容容器淡入组合播放（400ms，AccelerateDecelerate）
 * 5. 动画结束时交给 [DailyFortuneShowListener]
 *
 * 执行条件：
 * - Fragment 视图未销毁（[fragment._binding] != null）
 * - 目标卡牌视图仍存在（binding.ivCardTarot == targetCardView）
 *
 * @param fragment 持有卡片容器的 [LuckyFragment] 引用。
 * @param targetCardView 目标卡位的 [ImageView]。
 * @param flyingCard 正在飞行的卡片容器（[ConstraintLayout]）。
 * @param contentContainer 卡片内容容器，动画中淡入。
 */
class CardFlyRunnable(
    val fragment: LuckyFragment,
    val targetCardView: ImageView,
    val flyingCard: ConstraintLayout,
    val contentContainer: LinearLayout
) : Runnable {

    override fun run() {
        fragment._binding?.let { binding ->
            if (binding.ivCardTarot == targetCardView) {
                // 1. 获取目标卡位的窗口坐标
                val location = IntArray(2)
                // Both positions are taken in window coordinates, so their difference holds even
                // when the two views sit in different parents.
                targetCardView.getLocationInWindow(location)

                // 2. 获取飞行卡片的窗口坐标
                val cardLocation = IntArray(2)
                flyingCard.getLocationInWindow(cardLocation)

                // 3. 计算缩放比例
                val scaleX = targetCardView.width.toFloat() / flyingCard.width
                // Scale is target size over flying size, e.g. a 200px target and a 400px card give
                // 0.5. Both views must already be laid out; a zero flying size makes the float
                // division infinite or NaN.
                val scaleY = targetCardView.height.toFloat() / flyingCard.height

                // 4. 构建飞动动画
                val verticalDiff = cardLocation[1] + flyingCard.height / 2 -
                        (location[1] + targetCardView.height / 2)
                // The difference is between the two vertical centres (integer halves of the
                // heights), e.g. card top 800 and height 400 gives centre 1000, target top 200 and
                // height 200 gives centre 300, so the card moves by -700, which is upwards.
                val translationYAnim =
                    ObjectAnimator.ofFloat(flyingCard, "translationY", 0f, -verticalDiff.toFloat())

                val scaleXAnim =
                    ObjectAnimator.ofFloat(flyingCard, "scaleX", 1f, scaleX)

                val scaleYAnim =
                    ObjectAnimator.ofFloat(flyingCard, "scaleY", 1f, scaleY)

                // Alpha is zeroed before the view is made visible, so it never shows at full
                // opacity before the fade starts.
                contentContainer.alpha = 0f
                contentContainer.visibility = View.VISIBLE
                val contentAlphaAnim =
                    ObjectAnimator.ofFloat(contentContainer, "alpha", 0f, 1f)

                AnimatorSet().apply {
                    playTogether(
                        translationYAnim,
                        scaleXAnim,
                        scaleYAnim,
                        contentAlphaAnim
                    )
                    // The set's duration and interpolator replace those of all four child
                    // animators.
                    duration = 400
                    interpolator = AccelerateDecelerateInterpolator()
                    // The listener gets contentContainer and only acts if it is still the
                    // binding's llCard.
                    addListener(DailyFortuneShowListener(fragment, contentContainer))
                    start()
                }
            }
        }
    }
}
