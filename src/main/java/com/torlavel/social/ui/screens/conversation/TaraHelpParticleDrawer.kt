/*
 * Draws one frame of drifting text-glyph particles over a dark radial backdrop each time it is
 * invoked as a draw lambda. Each call reads the shared time state, works out elapsed time against
 * the particle system's lastTime, seeds or tops up the particle list, and paints two gradients. It
 * then ages every particle, drops dead ones and draws the rest as centred text whose alpha and
 * glow follow their remaining life.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.sp
import kotlin.math.pow
import kotlin.random.Random

internal class TaraHelpParticleDrawer(
    private val particleSystem: ParticleSystem,
    private val textMeasurer: TextMeasurer,
    private val time: MutableLongState,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val sys = particleSystem
        val measurer = textMeasurer
            val step = TaraHelpCardSpacing

        val t = time.longValue
        // On the first frame, with lastTime still 0, a 16 ms step is assumed; otherwise readings
        // of 1000 then 1033 give 33.
        val deltaMs = if (sys.lastTime == 0L) 16f else (t - sys.lastTime).toFloat()
            sys.lastTime = t

        val w = drawScope.size.width
        val h = drawScope.size.height
            val lw = w / 2f
            // The emission point sits 40 px below the canvas centre, and the cross size scales
            // with the canvas.
            val baseY = h / 2f + 40f
            val crossW = w * 0.47292283f
            val crossH = h * 0.17928176f

            // An empty list gets a full seed of count particles with a random last argument, but
            // null results from createParticle mean fewer can be added.
            val seeded = sys.particles.isEmpty()
            val targetCount = sys.count
            if (seeded) {
                repeat(targetCount) {
                    ParticleSystem.createParticle(w, h, sys, lw, crossW, baseY, crossH, Random.nextFloat())
                        ?.let { sys.particles.add(it) }
                }
            }
            // Each pass has a 35% chance to add one particle and stops at the first miss, so the
            // list refills gradually.
            while (sys.particles.size < targetCount) {
                if (Random.nextFloat() < 0.35f) {
                    ParticleSystem.createParticle(w, h, sys, lw, crossW, baseY, crossH, 1f)
                        ?.let { sys.particles.add(it) }
                } else break
            }

            val radialWidth = 600f
            val radialHeight = 520f
            // A dark gradient centred on the emission point fades out at a 600 px radius.
            drawScope.drawRect(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color(0xFF111111).copy(alpha = 0.92f),
                        Color(0xFF111111).copy(alpha = 0.58f),
                        Color(0xFF111111).copy(alpha = 0f),
                    ),
                    center = Offset(lw, baseY),
                    radius = radialWidth,
                ),
            )
            drawScope.drawRect(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color(0xFFFFE4CD).copy(alpha = 0.05f),
                        Color(0xFFFFE4CD).copy(alpha = 0f),
                    ),
                    center = Offset(lw, baseY - 40f),
                    radius = radialHeight,
                ),
            )

            val iterator = sys.particles.iterator()
            while (iterator.hasNext()) {
                val p = iterator.next()
                // Decay is scaled to a 16.66 ms frame, so a 33 ms frame ages a particle about
                // twice as much.
                p.life -= p.decay * (deltaMs / 16.66f)
                if (p.life <= 0f) {
                    iterator.remove(); continue
                }

                // Brightness is 0.28 at life 1, and life 0.5 gives 0.5^0.55≈0.68, times 0.28≈0.19.
                val bright = p.life.pow(0.55f) * 0.28f
                val finalAlpha = (p.fade * bright).coerceIn(0f, 1f)
                // Blur ramps from 0 at life 0.80 to 9 at life 1.0, so life 0.9 gives 4.5, and a
                // blur of 0.2 or less gets no shadow.
                val glowBoost = if (p.life > 0.80f) ((p.life - 0.80f) / 0.20f * 9f) else 0f

                val textStyle = TextStyle(
                    color = Color.White.copy(alpha = finalAlpha),
                    fontSize = 16.sp,
                    shadow = if (glowBoost > 0.2f) Shadow(
                        color = Color.White.copy(alpha = finalAlpha),
                        blurRadius = glowBoost,
                    ) else null,
                )
                val textLayout = measurer.measure(p.ch, textStyle)
                drawScope.drawText(
                    textLayoutResult = textLayout,
                    topLeft = Offset(
                        p.x - textLayout.size.width / 2f,
                        p.y - textLayout.size.height / 2f,
                    ),
                )
            }
    }
}
