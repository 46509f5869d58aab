/*
 * Inside a BoxWithConstraints, draws a layer the size of its parent, filled with a radial gradient
 * from the tag color to transparent, and blurs it by 120.dp. tagColor is passed to
 * parseColorOrDefault together with a fixed fallback Color.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.torlavel.social.ui.components.parseColorOrDefault

// Resplandor radial de fondo teñido con el color de la etiqueta.
internal class IntelligentAddBoxContent(
    private val tagColor: String?
) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        val boxWidth = maxWidth
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            parseColorOrDefault(Color(0x4026EFF3), tagColor),
                            Color.Transparent
                        ),
                        center = Offset(
                            x = constraints.maxWidth / 2f,
                            y = constraints.maxHeight.toFloat()
                        ),
                        radius = constraints.maxWidth * 0.8f
                    )
                )
                .blur(120.dp)
        )
    }
}
