/*
 * Draws a highlight band that sweeps across the children of a FrameLayout. An infinite linear
 * animator exists only while the view is attached. It moves shimmerOffset from -1 to 1 over 1.5 s
 * and invalidates on every frame. dispatchDraw then paints a horizontal gradient at that offset
 * over the children it has already drawn.
 */
package com.android.basiclib.view.shimmer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * 骨架屏闪光布局：子视图之上绘制一条从左向右循环扫过的半透明高光
 */
class ShimmerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val shimmerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shimmerOffset = 0f
    private var animator: ValueAnimator? = null

    init {
        setWillNotDraw(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new animator is made on every attach, so a view that is detached and attached again
        // restarts the sweep from -1.
        animator = ValueAnimator.ofFloat(-1f, 1f).apply {
            duration = 1500L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                shimmerOffset = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Skips drawing before layout, and after detach, when the animator has been dropped.
        if (width == 0 || animator == null) return
        val bandWidth = width / 2f
        // For example, a width of 400 and an offset of 0.5 put the band from 200 to 400. CLAMP
        // keeps the end colours outside the band, so the full-size rect below shows only the band.
        val start = shimmerOffset * width
        shimmerPaint.shader = LinearGradient(
            start, 0f, start + bandWidth, 0f,
            intArrayOf(Color.TRANSPARENT, 0x55FFFFFF, Color.TRANSPARENT),
            null, Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), shimmerPaint)
    }
}
