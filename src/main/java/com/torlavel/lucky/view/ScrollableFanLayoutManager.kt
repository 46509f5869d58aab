/*
 * Arranges RecyclerView items along an elliptical arc whose horizontal radius is 0.9 of the width
 * and vertical radius 0.6 of that, all driven by one integer, scrollOffset, clamped between -80
 * and getMaxScrollOffset. Finger scrolls, scrollToPosition, fling and animateToPosition all change
 * scrollOffset. Finger scrolls re-lay out at once, while the others request a layout or hand this
 * manager to animator update listeners. After each change, notifyScrollChanged turns the offset
 * into a 0–1 progress for listeners and vibrates when the nearest item index changes.
 * setRecyclerView must run before vibration can work, and release cancels any running animation.
 */
package com.torlavel.lucky.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.animation.BaseInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.fan.animation.ScrollOffsetChangeListener
import app.fan.animation.ScrollOffsetDiffListener
import app.fan.animation.ScrollOffsetSetListener
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * 可滚动的扇形布局管理器
 */
class ScrollableFanLayoutManager : RecyclerView.LayoutManager(),
        RecyclerView.SmoothScroller.ScrollVectorProvider {
    // 扇形参数
    var centerX = 0f
    var centerY = 0f
    var radius = 0f
    /**
     * Spread over visibleCount - 1 = 9 gaps, so neighbouring items are 80 / 9 ≈ 8.89 degrees
     * apart.
     */
    val maxAngle = 80f // 扇形总角度
    val visibleCount = 10 // 可见item数量
    // 滚动相关
    var scrollOffset = -80 // 当前滚动偏移量
    /**
     * Scroll units per item, so scrolling this far moves every item by one angular step.
     */
    val itemSpacing = 80 // item间距
    // item尺寸缓存
    var itemWidth = 0
    var itemHeight = 0
    // 动画
    var scrollAnimator: ValueAnimator? = null
    // 回调接口
    val listeners = mutableListOf<ScrollProgressListener>()
    // 震动器
    var vibrator: Vibrator? = null
    /**
     * -1 means no position has been recorded yet, so the first notification after construction
     * never vibrates.
     */
    var lastCenterPosition = -1
    interface ScrollProgressListener {
        fun onProgressChanged(scrollProgress: Float)
    }

    /**
     * Progress maps the offset range [-80, max] onto [0, 1]; with 20 items max is 853, so offset
     * 386 gives 466 / 933 ≈ 0.5. With eight or fewer items the range is zero and progress stays 0.
     */
    fun notifyScrollChanged() {
        val scrollRange = getMaxScrollOffset() + 80 // 从 -80 到 maxScrollOffset
        val progress =
                if (scrollRange > 0) {
                    ((scrollOffset + 80) / scrollRange.toFloat()).coerceIn(0f, 1f)
                } else {
                    0f
                }

        val currentCenterPosition = getCurrentCenterPosition()
        // Vibrates for 80 ms at amplitude 255 only when the rounded centre index differs from the
        // one seen on the previous call.
        if (currentCenterPosition != lastCenterPosition && lastCenterPosition != -1) {
            vibrator?.vibrate(VibrationEffect.createOneShot(80, 255))
        }
        lastCenterPosition = currentCenterPosition

        listeners.forEach { it.onProgressChanged(progress) }
    }
    /**
     * Shifts the offset by 80 so the minimum maps to index 0, then rounds half to even with rint:
     * offset 0 gives 1, offset 40 gives 1.5 and then 2, and offset 120 gives 2.5 and then 2.
     */
    fun getCurrentCenterPosition(): Int {
        // 将 scrollOffset 转换为最接近的位置索引
        val position = ((scrollOffset + 80) / itemSpacing.toFloat()).let { Math.rint(it.toDouble()).toFloat().toInt() }
        // 限制为非负数
        return position.coerceAtLeast(0)
    }
    /**
     * endOffset is 4.5 + 4.5 - 2/3 ≈ 8.33 item steps kept after the last reachable offset; 20
     * items give (19 - 8.33) * 80 ≈ 853, and eight or fewer fall below -80 and are clamped to -80.
     */
    fun getMaxScrollOffset(): Int {
        if (itemCount <= 0) return -80
        val startOffset = -80
        val endOffset = (visibleCount - 1) / 2f + (visibleCount - 1) / 2f - 2f / 3f
        return maxOf(startOffset, ((itemCount - 1 - endOffset) * itemSpacing).toInt())
    }
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }
    override fun canScrollHorizontally(): Boolean = true
    /**
     * Compares the target's unshifted offset, position * 80, with scrollOffset; 1 heads toward
     * higher offsets and -1 toward lower ones, and null is returned while no child is attached.
     */
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        if (childCount == 0) return null
        val direction = if (targetPosition * itemSpacing > scrollOffset) 1 else -1
        return PointF(direction.toFloat(), 0f)
    }
    override fun isAutoMeasureEnabled(): Boolean = true
    /**
     * The arc centre sits 40 px above the bottom edge, and layout is skipped until the parent has
     * a non-zero size.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        val parentWidth = width
        val parentHeight = height
        if (parentWidth <= 0 || parentHeight <= 0) return
        // 计算扇形中心点
        centerX = parentWidth / 2f
        centerY = parentHeight - 40f
        radius = parentWidth * 0.9f
        // 缓存item尺寸
        if (itemWidth == 0 || itemHeight == 0) {
            // Measures position 0 only while either cached size is still 0, then recycles it
            // straight away.
            val sampleView = recycler.getViewForPosition(0)
            addView(sampleView)
            measureChild(sampleView, 0, 0)
            itemWidth = getDecoratedMeasuredWidth(sampleView)
            itemHeight = getDecoratedMeasuredHeight(sampleView)
            removeAndRecycleView(sampleView, recycler)
        }
        // Every pass scraps all attached views and rebinds the whole window instead of reusing
        // views already placed.
        detachAndScrapAttachedViews(recycler)
        layoutFanItems(recycler)
        notifyScrollChanged()
    }
    /**
     * dx is scaled by 0.8 and truncated before clamping, so dx 10 moves 8 units and dx 1 moves
     * none; the return value is the change in scrollOffset, not dx.
     */
    override fun scrollHorizontallyBy(
            dx: Int,
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State
    ): Int {
        if (itemCount == 0) return 0
        val startOffset = -80
        val endOffset = (visibleCount - 1) / 2f + (visibleCount - 1) / 2f - 2f / 3f
        val maxScrollOffset = maxOf(startOffset, ((itemCount - 1 - endOffset) * itemSpacing).toInt())
        val oldOffset = scrollOffset
        scrollOffset = (scrollOffset + (dx * 0.8f).toInt()).coerceIn(startOffset, maxScrollOffset)
        val dScroll = scrollOffset - oldOffset
        if (dScroll != 0) {
            detachAndScrapAttachedViews(recycler)
            layoutFanItems(recycler)
            notifyScrollChanged()
        }
        return dScroll
    }
    /**
     * Places the position in the minimum-offset slot: position 0 gives -80 and position 5 gives
     * 320, clamped to the valid range. Views move on the next layout pass.
     */
    override fun scrollToPosition(position: Int) {
        val targetOffset = (position * itemSpacing - 80).coerceIn(-80, getMaxScrollOffset())
        val oldOffset = scrollOffset
        scrollOffset = targetOffset
        if (oldOffset != scrollOffset) {
            requestLayout()
            notifyScrollChanged()
        }
    }
    /**
     * firstVisibleIndex truncates toward zero, and the window runs from 8 indices before it to 8
     * after it; offset 400 (index 5) lays out indices 0 to 13 when that many items exist.
     */
    fun layoutFanItems(recycler: RecyclerView.Recycler) {
        if (itemCount == 0) return
        val firstVisibleIndex = (scrollOffset / itemSpacing.toFloat()).toInt()
        val startIndex = maxOf(0, firstVisibleIndex - visibleCount / 2 - 3)
        val endIndex = minOf(itemCount, firstVisibleIndex + visibleCount / 2 + 3 + 1)
        for (i in startIndex until endIndex) {
            if (i >= itemCount) continue
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChild(view, 0, 0)
            // 计算扇形角度位置
            val relativePos = i - (scrollOffset / itemSpacing.toFloat())
            // An item is at angle 0, the top of the arc, when its relativePos is 4.5; at offset 0,
            // item 4 sits at -4.44 degrees and item 5 at +4.44.
            val angle = maxAngle / (visibleCount - 1) * (relativePos - (visibleCount - 1) / 2f)
            val angleRad = Math.toRadians(angle.toDouble())
            // 计算item中心位置
            val centerX = this.centerX + (radius * sin(angleRad)).toFloat()
            // The local centerX and centerY shadow the fields, which are read through this; the
            // vertical radius is 0.6 of the horizontal one, which flattens the circle into an
            // ellipse.
            val centerY = this.centerY - (radius * 0.6f * cos(angleRad)).toFloat()
            val left = (centerX - getDecoratedMeasuredWidth(view) / 2f).toInt()
            val top = (centerY - getDecoratedMeasuredHeight(view) / 2f).toInt()
            val right = left + getDecoratedMeasuredWidth(view)
            val bottom = top + getDecoratedMeasuredHeight(view)
            // After placement each view is tilted by 0.6 of its arc angle, so an item at 40
            // degrees leans 24 degrees.
            layoutDecorated(view, left, top, right, bottom)
            // 设置变换属性
            view.rotation = angle * 0.6f
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            view.elevation = 5f
            // Setting translationZ to the adapter index draws later items above earlier ones where
            // they overlap.
            view.translationZ = i.toFloat()
        }
    }
    /**
     * Turns off item animations and fetches the system vibrator. Seeding lastCenterPosition here
     * means the next notification vibrates only if the centre has actually moved.
     */
    fun setRecyclerView(recyclerView: RecyclerView) {
        // 关闭item动画
        val animator = recyclerView.getItemAnimator()
        if (animator != null) {
            animator.endAnimations()
        }
        recyclerView.setItemAnimator(null)
        // 初始化震动器
        vibrator = recyclerView.context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        lastCenterPosition = getCurrentCenterPosition()
    }
    /**
     * 释放动画与震动器，页面销毁时调用
     */
    fun release() {
        // The animator is cancelled before it is dropped so it produces no further updates after
        // release.
        scrollAnimator?.cancel()
        scrollAnimator = null
        vibrator = null
    }

    /**
     * A running animation is cancelled first, even if the fling is then ignored. Velocities under
     * 300 in either direction do nothing. Otherwise the target lies velocity / 8 away, clamped to
     * the range; 2400 gives 300 units, and the duration is 3 ms per unit capped at one second (900
     * ms here).
     */
    fun fling(velocityX: Int) {
        scrollAnimator?.cancel()
        val minVelocity = 300
        if (abs(velocityX) < minVelocity) return
        val startOffset = scrollOffset
        val scrollDistance = (velocityX / 8f).toInt()
        val targetOffset = (startOffset + scrollDistance).coerceIn(-80, getMaxScrollOffset())
        if (targetOffset == startOffset) return
        scrollAnimator =
                ValueAnimator.ofInt(startOffset, targetOffset).apply {
                    duration = minOf(1000L, abs(targetOffset - startOffset) * 3L)
                    interpolator = DecelerateInterpolator(2f)
                    addUpdateListener(ScrollOffsetDiffListener(this@ScrollableFanLayoutManager))
                    start()
                }
    }

    /**
     * 动画滚动到指定位置
     *
     * @param position 目标位置索引
     * @param duration 动画时长（毫秒）
     */
    fun animateToPosition(position: Int, duration: Long, interpolator: BaseInterpolator) {
        // 计算目标偏移量
        val targetOffset = (position * itemSpacing - 80 + 0).coerceIn(-80, getMaxScrollOffset())
        // 取消之前的动画
        scrollAnimator?.cancel()
        // 如果距离很近，直接定位
        val currentOffset = scrollOffset
        // Targets closer than 5 units are set directly, without an animation.
        if (abs(targetOffset - currentOffset) < 5) {
            scrollOffset = targetOffset
            requestLayout()
            notifyScrollChanged()
            return
        }
        // 创建滚动动画
        if (duration == 0L || duration <= 100) {
            // Durations of 100 ms or less use ScrollOffsetSetListener, and longer ones use
            // ScrollOffsetChangeListener; both receive this manager.
            scrollAnimator =
                    ValueAnimator.ofInt(currentOffset, targetOffset).apply {
                        this.duration = duration
                        this.interpolator = interpolator
                        addUpdateListener(ScrollOffsetSetListener(this@ScrollableFanLayoutManager))
                        start()
                    }
        } else {
            scrollAnimator =
                    ValueAnimator.ofInt(currentOffset, targetOffset).apply {
                        this.duration = duration
                        this.interpolator = interpolator
                        addUpdateListener(
                                ScrollOffsetChangeListener(this@ScrollableFanLayoutManager)
                        )
                        start()
                    }
        }
    }
    /**
     * Uses the same formula as notifyScrollChanged but without coerceIn, so the result is not
     * clamped to 0..1.
     */
    fun getScrollProgress(): Float {
        val scrollRange = getMaxScrollOffset() + 80
        return if (scrollRange > 0) ((scrollOffset + 80) / scrollRange.toFloat()) else 0f
    }
    /**
     * The scroller takes twice the base time for every distance. Once the target view is attached,
     * calculateDxToMakeVisible returns scrollOffset minus position * 80 - 80, and
     * LinearSmoothScroller then scrolls by the negative of that value, toward the target's offset.
     */
    override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            position: Int
    ) {
        val context = recyclerView.context
        // 创建自定义的 SmoothScroller
        val smoothScroller =
                object : LinearSmoothScroller(context) {
                    // 重写滚动速度
                    override fun calculateTimeForScrolling(dx: Int): Int {
                        return super.calculateTimeForScrolling(dx) * 2 // 增加2倍滚动时间，使动画更慢
                    }
                    // 重写滚动距离计算
                    override fun calculateDxToMakeVisible(view: View, snapPreference: Int): Int {
                        // 按该item的位置计算滚动距离
                        return scrollOffset - (this@ScrollableFanLayoutManager.getPosition(view) * itemSpacing - 80)
                    }
                }
        // Until the target view is laid out, the scroller follows the direction from
        // computeScrollVectorForPosition.
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
