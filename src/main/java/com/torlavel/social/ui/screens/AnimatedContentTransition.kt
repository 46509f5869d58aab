/*
 * Builds a transition for animated content where the entering content slides up from below and
 * fades in, while the leaving content slides upward and fades out.
 */
package com.torlavel.social.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween

internal object AnimatedContentTransition : (AnimatedContentTransitionScope<*>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): ContentTransform {
        // Each of the four animations runs for 500 ms, so the enter and exit halves start and
        // finish together.
        return (slideInVertically(tween(500), SlideInOffset) + fadeIn(tween(500))) togetherWith
            (slideOutVertically(tween(500), SlideOutOffset) + fadeOut(tween(500)))
    }
}
