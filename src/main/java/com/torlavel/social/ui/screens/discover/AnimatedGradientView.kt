/*
 * Draws a full-size animated edge glow with a RuntimeShader, as a decorative view that redraws
 * itself every frame. The shader comes from EdgeAuroraShader.createShader() and is set on one
 * shared Paint. Each onDraw pushes the view size, elapsed seconds, dp-scaled corner and edge
 * sizes, strength and two RGBA colors into the shader, then fills the bounds. The internal color,
 * intensity and speed fields can be changed at any time, and the next frame picks them up.
 */
package com.torlavel.social.ui.screens.discover

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RuntimeShader
import android.view.View

import androidx.annotation.RequiresApi
import androidx.compose.ui.text.android.EdgeAuroraShader

/**
 * RuntimeShader only exists from API 33, so callers must check the SDK level before creating this
 * view.
 */
@RequiresApi(33)
class AnimatedGradientView(context: Context) : View(context) {
    private val shader: RuntimeShader = EdgeAuroraShader.createShader()
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = this@AnimatedGradientView.shader }
    /**
     * This is the time base for iTime, so the animation starts at zero when the view is
     * constructed.
     */
    private val startTimeNanos = System.nanoTime()
    /**
     * Each color array is RGBA in the 0..1 range and must hold at least four floats; onDraw
     * indexes 0 to 3.
     */
    internal var baseColors: FloatArray = floatArrayOf(1.0f, 0.96f, 0.75f, 1.0f)
    internal var accentColors: FloatArray = floatArrayOf(1.0f, 0.89f, 0.31f, 1.0f)
    /**
     * The shader receives speed times intensity as iIntensity; the defaults give 0.5 * 1.0 = 0.5.
     */
    internal var intensity: Float = 1.0f
    internal var speed: Float = 0.5f

    init {
        // A view flagged will-not-draw skips onDraw, and the shader would never run.
        setWillNotDraw(false)
        // The view takes no clicks or focus and is hidden from accessibility.
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    // Feeds size, elapsed time and colors into the shader and keeps redrawing while attached.
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Before layout the size is zero, so drawing is skipped rather than giving the shader an
        // empty resolution.
        if (width <= 0 || height <= 0) return
        val density = resources.displayMetrics.density
        shader.setFloatUniform("iResolution", width.toFloat(), height.toFloat())
        // Nanoseconds are converted to seconds; 2.5e9 ns elapsed gives iTime 2.5.
        shader.setFloatUniform("iTime", (System.nanoTime() - startTimeNanos).toFloat() / 1.0E9f)
        // The sizes are in dp and are converted to pixels: at density 3 the radius is 117 px and
        // the edge is 108 px.
        shader.setFloatUniform("iCornerRadius", 39.0f * density)
        shader.setFloatUniform("iEdgeWidth", 36 * density)
        shader.setFloatUniform("iIntensity", speed * intensity)
        val base = baseColors
        shader.setFloatUniform("iColor1", base[0], base[1], base[2], base[3])
        val accent = accentColors
        shader.setFloatUniform("iColor2", accent[0], accent[1], accent[2], accent[3])
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // Each frame schedules the next one, and the loop stops once the view is detached.
        if (isAttachedToWindow) postInvalidateOnAnimation()
    }
}
