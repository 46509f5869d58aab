/*
 * Builds the content swap animation: incoming content fades in over 180 ms while growing from 90%
 * scale over 220 ms, and outgoing content fades out and shrinks to 94% over 120 ms.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween

private class AutoConnectAnimatedContentTransform : (AnimatedContentTransitionScope<*>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): ContentTransform {
        // The scope argument is never read, so every state change gets the same transform, and old
        // content is gone before the new content settles.
        return (
            fadeIn(
                animationSpec = tween(180),
                initialAlpha = 0f
            ) +
                scaleIn(
                    animationSpec = tween(220),
                    initialScale = 0.9f
                )
            ) togetherWith (
            fadeOut(
                animationSpec = tween(120),
                targetAlpha = 0f
            ) +
                scaleOut(
                    animationSpec = tween(120),
                    targetScale = 0.94f
                )
            )
    }
}
