/*
 * Holds the glyph particles for the Tara-help empty state and a frame-clock time used to draw
 * them. createParticle places a random glyph near a cross centred on a given point.
 * EmptyWidgetState converts each frame time to milliseconds, stores it, and hands the pool and
 * that time to TaraHelpParticleDrawer to draw.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import kotlin.random.Random

/** One glyph of the empty-state particle field; life runs from 1 down to 0. */
internal class Particle(
    val ch: String,
    val x: Float,
    val y: Float,
    val decay: Float,
    val fade: Float,
    var life: Float,
)

/**
 * The particle pool behind the Tara-help empty state: up to [count] glyphs scattered along a cross
 * centred on the card, and the time of the last drawn frame in milliseconds (0 before the first).
 */
internal class ParticleSystem(val count: Int = 48) {
    val particles: MutableList<Particle> = mutableListOf()
    var lastTime: Long = 0L

    companion object {
        private val glyphs = listOf("·", "+", "*", "✦", "✧")

        /**
         * A particle on the horizontal or the vertical arm of the cross centred at (lw, baseY),
         * crossW wide and crossH tall; null while the canvas has no size.
         */
        fun createParticle(
            w: Float,
            h: Float,
            sys: ParticleSystem,
            lw: Float,
            crossW: Float,
            baseY: Float,
            crossH: Float,
            life: Float,
        ): Particle? {
            // A pool whose count is zero or less also gets no particle.
            if (w <= 0f || h <= 0f || sys.count <= 0) return null
            val onHorizontalArm = Random.nextBoolean()
            // The chosen arm spans its full length while the other axis varies only ±12. For
            // example, lw 100, crossW 80 and a roll of 0.75 on the horizontal arm give x = 100 +
            // 0.25 × 80 = 120.
            val x = if (onHorizontalArm) lw + (Random.nextFloat() - 0.5f) * crossW else lw + (Random.nextFloat() - 0.5f) * 24f
            val y = if (onHorizontalArm) baseY + (Random.nextFloat() - 0.5f) * 24f else baseY + (Random.nextFloat() - 0.5f) * crossH
            // Positions are clamped into the canvas. decay falls between 0.004 and 0.012, and fade
            // between 0.5 and 1.0.
            return Particle(
                ch = glyphs[Random.nextInt(glyphs.size)],
                x = x.coerceIn(0f, w),
                y = y.coerceIn(0f, h),
                decay = 0.004f + Random.nextFloat() * 0.008f,
                fade = 0.5f + Random.nextFloat() * 0.5f,
                life = life,
            )
        }
    }
}

/** Animation state of the Tara-help empty widget: the particle pool and the frame clock. */
internal class EmptyWidgetState {
    private val particleSystem = ParticleSystem()
    private val frameTimeMs = mutableLongStateOf(0L)

    /** Draws one frame at the frame-clock time [frameTimeNanos]. */
    fun draw(drawScope: DrawScope, textMeasurer: TextMeasurer, frameTimeNanos: Long) {
        // Integer division drops the sub-millisecond part, e.g. 16,700,000ns becomes 16ms.
        frameTimeMs.longValue = frameTimeNanos / 1_000_000L
        TaraHelpParticleDrawer(particleSystem, textMeasurer, frameTimeMs).invoke(drawScope)
    }
}
