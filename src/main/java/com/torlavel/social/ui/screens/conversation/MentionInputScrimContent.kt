/*
 * Draws the mention-input scrim as content for an animated-visibility block. It is a translucent
 * black box that fills its bounds and calls onDismiss when tapped.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput

internal class MentionInputScrimContent(
    private val onDismiss: () -> Unit,
    private val dirty: Int = 0,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        val modifier = Modifier.fillMaxSize().background(Color(0xBF000000))
        // Remembering the block keyed on onDismiss keeps the same gesture block across
        // recompositions until the callback changes.
        val tapBlock: suspend PointerInputScope.() -> Unit = remember(onDismiss) {
            // Any tap on the scrim dismisses the mention input
            { detectTapGestures(onTap = { onDismiss() }) }
        }
        // The Box has no children and exists only to paint the scrim and receive taps.
        Box(modifier.pointerInput(Unit, tapBlock))
    }
}
