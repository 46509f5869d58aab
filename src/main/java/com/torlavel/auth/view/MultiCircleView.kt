/*
 * Draws filled white concentric circles centred in the view, outermost first. Each smaller circle
 * paints over the larger ones, so their alphas stack toward the centre.
 */
package com.torlavel.auth.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * 登录页背景装饰：以视图中心为圆心的多层同心圆，由外向内逐层加深。
 */
class MultiCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val circleCount = 4

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for a 240dp square when the parent leaves the size open; resolveSize honours exact
        // and at-most limits.
        val defaultSize = (240 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(
            resolveSize(defaultSize, widthMeasureSpec),
            resolveSize(defaultSize, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // Uses the shorter side so the outer circle always fits inside the view.
        val maxRadius = min(width, height) / 2f
        for (i in 0 until circleCount) {
            // With four circles and a 100px max radius, the radii are 100, 75, 50 and 25.
            val radius = maxRadius * (circleCount - i) / circleCount
            // Alpha climbs 20, 40, 60, 80 from outer to inner on the one shared paint.
            paint.alpha = 20 + 20 * i
            canvas.drawCircle(cx, cy, radius, paint)
        }
    }
}
