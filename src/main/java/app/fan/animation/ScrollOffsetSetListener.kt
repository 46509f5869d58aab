/*
 * Copies each animated Int into the manager's scroll offset, then calls requestLayout and
 * notifyScrollChanged on every frame, even when the value is unchanged.
 */
package app.fan.animation

import android.animation.ValueAnimator
import com.torlavel.lucky.view.ScrollableFanLayoutManager

class ScrollOffsetSetListener(val manager: ScrollableFanLayoutManager) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        manager.scrollOffset = animation.animatedValue as Int  // 设置滚动偏移量
        manager.requestLayout()  // 重新布局
        manager.notifyScrollChanged()  // 通知滚动变化
    }
}
