/*
 * Paints a TextView's glyphs with a horizontal two-color linear gradient spanning the view's
 * width. Until the view has a width, the start color is used as a plain text color. onLayout then
 * installs the gradient shader on the text paint.
 */
package com.torlavel.lucky.view

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class GradientTextView : AppCompatTextView {
    private var gradientStartColor = 0xFFD5B077.toInt()
    private var gradientEndColor = 0xFFB97919.toInt()

    /**
     * A null context throws NullPointerException at the !! before the superclass constructor runs.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    )

    init {
        // 初始文本颜色为起始颜色
        setTextColor(gradientStartColor)
    }

    fun setGradientColors(startColor: Int, endColor: Int) {
        gradientStartColor = startColor
        gradientEndColor = endColor
        // Before the first layout the width is 0, so the shader waits for onLayout and the plain
        // color covers the gap.
        if (width > 0) {
            applyGradient()
        } else {
            // 如果视图宽度还没确定，先設置文本颜色为起始颜色
            setTextColor(startColor)
        }
    }

    private fun applyGradient() {
        val textWidth = width.toFloat()
        // The gradient runs from x 0 to the full view width, not the text's measured width; CLAMP
        // holds the end colors beyond it.
        val gradient = LinearGradient(
            0f,
            0f,
            textWidth,
            0f,
            gradientStartColor,
            gradientEndColor,
            Shader.TileMode.CLAMP
        )
        paint.shader = gradient
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The gradient is rebuilt only when the bounds change, so it tracks the current width.
        if (changed && width > 0) {
            applyGradient()
        }
    }
}
