/*
 * Draws a Lottie animation that fills the available space, but only while isVisible is true; the
 * caller supplies the composition and drives playback by passing the current progress on each
 * recomposition.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation

@Composable
fun ConversationConfettiOverlay(
    isVisible: Boolean,
    composition: LottieComposition?,
    progress: Float,
    modifier: Modifier = Modifier,
) {
    // When isVisible is false nothing is emitted, so the overlay takes up no layout space at all.
    if (isVisible) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            LottieAnimation(
                composition = composition,
                progress = { progress },
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}
