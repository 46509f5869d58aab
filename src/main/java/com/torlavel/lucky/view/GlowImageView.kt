/*
 * Draws a blurred rounded-rectangle stroke around the image before the image itself, so the
 * picture covers the inner half of the glow. setGlowAlpha sets the stroke's opacity and redraws
 * only when the value changes.
 */
package com.torlavel.lucky.view

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 塔罗牌正面：在图片外围绘制一圈金色光晕，光晕透明度由 [setGlowAlpha] 控制（0 为不显示）。
 */
class GlowImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * This is 12 dp in pixels, and it serves as stroke width, blur radius and corner radius alike.
     */
    private val glowRadius = 12f * resources.displayMetrics.density
    private val glowRect = RectF()
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFD5B077.toInt()
        style = Paint.Style.STROKE
        strokeWidth = glowRadius
        maskFilter = BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.NORMAL)
    }
    private var glowAlpha = 0f

    init {
        // BlurMaskFilter 只在软件绘制下生效
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setGlowAlpha(alpha: Float) {
        // The value is clamped, so 1.5 becomes 1; a value of 0.5 later draws with paint alpha 127.
        val value = alpha.coerceIn(0f, 1f)
        if (value == glowAlpha) return
        glowAlpha = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (glowAlpha > 0f) {
            glowPaint.alpha = (glowAlpha * 255).toInt()
            // Insetting by half the stroke width keeps the stroke's outer edge on the view's
            // bounds.
            val inset = glowRadius / 2f
            glowRect.set(inset, inset, width - inset, height - inset)
            canvas.drawRoundRect(glowRect, glowRadius, glowRadius, glowPaint)
        }
        super.onDraw(canvas)
    }
}
