/*
 * Draws three dots driven by a repeating 900 ms animator whose phase runs from 0 to 3. Each dot
 * owns one unit of phase and peaks at its middle, so the jumps pass left to right without overlap.
 * The wrap from 3 back to 0 shows no jump.
 */
package com.android.basiclib.view.progress.jump

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.abs
import kotlin.math.min

/** Three dots that jump in turn while something loads. */
class JumpLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var phase = 0f
    private var animator: ValueAnimator? = null

    /** Starts jumping after [delayMillis]. */
    fun start(delayMillis: Long) {
        // Cancelling first keeps a single animator driving phase, and the delay applies only
        // before its first run.
        stop()
        animator = ValueAnimator.ofFloat(0f, 3f).apply {
            duration = 900L
            startDelay = delayMillis
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { phase = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = resources.displayMetrics.density
        // Asks for 48 by 24 dp, and resolveSize keeps an exact size and caps it under an at-most
        // limit.
        setMeasuredDimension(resolveSize((48 * d).toInt(), widthMeasureSpec), resolveSize((24 * d).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val radius = min(width / 10f, height / 6f)
        for (i in 0 until 3) {
            // Each dot rises while the phase passes over it.
            val lift = (1f - min(1f, abs(phase - i - 0.5f) * 2f)) * (height / 2f - radius)
            // At 144 by 72 px the radius is 12 and the dots sit at x 36, 72 and 108. At phase 0.75
            // the first dot lifts 12 of its 24 px, putting its centre at y 48.
            canvas.drawCircle(width * (i + 1) / 4f, height - radius - lift, radius, paint)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the endless animator so it does not keep invalidating a view that has left the
        // window.
        stop()
        super.onDetachedFromWindow()
    }
}
