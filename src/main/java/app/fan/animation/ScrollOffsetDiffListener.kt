/*
 * Drives the manager's scroll offset from an Int-valued animator. It skips requestLayout and
 * notifyScrollChanged on frames whose value equals the previous offset.
 */
package app.fan.animation

import android.animation.ValueAnimator
import com.torlavel.lucky.view.ScrollableFanLayoutManager

class ScrollOffsetDiffListener(val manager: ScrollableFanLayoutManager) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int  // 获取动画当前值
        // This is computed before scrollOffset is overwritten, so a frame of 40 following 40
        // yields a diff of 0.
        val diff = value - manager.scrollOffset
        manager.scrollOffset = value  // 设置新的滚动偏移量
        if (diff != 0) {  // 如果有变化
            manager.requestLayout()  // 重新布局
            manager.notifyScrollChanged()  // 通知滚动变化
        }
    }
}
