/*
 * Holds the speech bubble's text, glass colors, accessibility description, once-only flag and
 * modifier, then renders TaraAutoConnectSpeechBubble with them when invoked in composition.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

private class SpeechBubbleUpdate(
    private val text: String,
    private val colors: List<Color>,
    private val contentDescription: String,
    private val animateOnlyOnce: Boolean,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        // colors is passed on as glassColors, and the other arguments keep their names.
        TaraAutoConnectSpeechBubble(
            text = text,
            glassColors = colors,
            contentDescription = contentDescription,
            animateOnlyOnce = animateOnlyOnce,
            modifier = modifier
        )
    }
}
