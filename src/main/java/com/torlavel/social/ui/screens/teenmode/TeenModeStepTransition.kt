/*
 * Chooses the animation used when the teen mode step changes, comparing the steps' enum ordinals
 * to tell forward moves from backward ones. Each move pairs a 400 ms horizontal slide with a fade.
 * The four offset objects supply the slide offsets. SizeTransform(false) keeps content from being
 * clipped while the size changes.
 */
package com.torlavel.social.ui.screens.teenmode

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import com.torlavel.social.viewmodel.teenmode.TeenModeStep

internal object TeenModeStepTransition : Function1<AnimatedContentTransitionScope<TeenModeStep>, ContentTransform> {
    override fun invoke(scope: AnimatedContentTransitionScope<TeenModeStep>): ContentTransform = with(scope) {
        // A target with a higher ordinal counts as a forward move and enters from the right; a
        // target with an equal or lower ordinal takes the backward branch and enters from the
        // left.
        if (scope.targetState.ordinal > scope.initialState.ordinal) {
            (slideInHorizontally(tween(400), SlideInForwardOffset) + fadeIn()).togetherWith(slideOutHorizontally(tween(400), SlideOutForwardOffset) + fadeOut()).using(SizeTransform(false))
        } else {
            (slideInHorizontally(tween(400), SlideInBackwardOffset) + fadeIn()).togetherWith(slideOutHorizontally(tween(400), SlideOutBackwardOffset) + fadeOut()).using(SizeTransform(false))
        }
    }
}
