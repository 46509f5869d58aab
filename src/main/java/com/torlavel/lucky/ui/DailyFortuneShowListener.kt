/*
 * Finishes the fly-in step. When the animation ends, and only if the fragment's view still holds
 * this same llCard, it hides the empty-today layout, forces the card fully opaque and asks the
 * view model and fragment to refresh.
 */
package com.torlavel.lucky.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.LinearLayout

/**
 * 飞卡动画结束时的监听器：
 *
 * 1. 隐藏 `llCardEmptyToday`。
 * 2. 将卡片内容容器的透明度恢复为 1。
 * 3. 调用 ViewModel 的 `updateTempDailyFortune`。
 * 4. 调用 `loadSelectedDateLuck`。
 */
class DailyFortuneShowListener(
    val fragment: LuckyFragment,
    val layout: LinearLayout
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment._binding?.let { binding ->
            if (binding.llCard == layout) {
                binding.llCardEmptyToday.visibility = View.GONE
                // Android also calls onAnimationEnd after a cancel, so setting alpha here leaves
                // the card opaque even when the fade was cut short.
                layout.alpha = 1f

                fragment.viewModel.updateTempDailyFortune()

                fragment.loadSelectedDateLuck()
            }
        }

    }
}
