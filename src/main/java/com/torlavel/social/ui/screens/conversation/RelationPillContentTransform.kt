/*
 * Builds an AnimatedContent transition. New content fades in over 100 ms. Old content fades out
 * and slides up by a sixth of its height over 180 ms. Size changes use RelationPillSizeSpring, and
 * clip is false, so content may draw outside the animating bounds.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith

private object RelationPillContentTransform :
    (AnimatedContentTransitionScope<*>) -> ContentTransform {
    override fun invoke(transition: AnimatedContentTransitionScope<*>): ContentTransform = with(transition) {
        (fadeIn(tween(durationMillis = 100)) togetherWith
            (fadeOut(tween(durationMillis = 180)) +
                slideOutVertically(tween(durationMillis = 180), RelationPillSlideOffset)))
            .using(SizeTransform(false, RelationPillSizeSpring))
    }
}
