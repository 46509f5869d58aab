package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Restarts AutoConnectSkillPickGlowRing on recomposition. */
private class GlowRingComposable(
    private val modifier: Modifier,
    private val colors: List<Color>,
    private val cornerRadius: Float,
    private val drawInset: Float
) : @Composable () -> Unit {

    /**
     * Captures all arguments at construction; a change needs a new instance.
     */
    @Composable
    override fun invoke() {
        // Corner radius and inset are held as raw floats and passed on as dp.
        AutoConnectSkillPickGlowRing(modifier, colors, cornerRadius.dp, drawInset.dp)
    }
}
