/*
 * Applies each animated Int value as the layout manager's scroll offset. It calls requestLayout
 * and notifyScrollChanged only when the value differs from the current offset.
 */
package app.fan.animation

import android.animation.ValueAnimator
import com.torlavel.lucky.view.ScrollableFanLayoutManager

class ScrollOffsetChangeListener(val manager: ScrollableFanLayoutManager) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int  // 获取动画当前值

        // The diff must be read before the assignment below. For example, an offset of 100 and a
        // value of 100 give 0, so relayout is skipped.
        val diff = value - manager.scrollOffset
        manager.scrollOffset = value  // 设置新的滚动偏移量
        if (diff != 0) {  // 如果有变化
            manager.requestLayout()  // 重新布局
            manager.notifyScrollChanged()  // 通知滚动变化
        }
    }
}
