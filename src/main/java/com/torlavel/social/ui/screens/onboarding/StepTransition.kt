/*
 * Builds the animated transition between onboarding steps, picking the slide direction by
 * comparing step indexes. Both the entering and the leaving content combine a 400 ms slide with a
 * 400 ms fade.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import com.torlavel.social.viewmodel.onboarding.UserInfoStep

// Slide direction: forward (higher step index) = new enters from right; backward = new enters from left.
    val contentTransform: AnimatedContentTransitionScope<UserInfoStep>.() -> ContentTransform = {
        if (targetState.index > initialState.index) {
            // Each offset function receives the full content width. With a width of 1080, the new
            // step starts at x 1080 and the old one ends at x -1080.
            slideInHorizontally(
                animationSpec = tween(400),
                initialOffsetX = ::forwardEnterOffset // enter from right
            ) + fadeIn(tween(400)) togetherWith
                slideOutHorizontally(
                    animationSpec = tween(400),
                    targetOffsetX = ::forwardExitOffset // exit to left
                ) + fadeOut(tween(400)) using SizeTransform(clip = false)
        } else {
            // Equal indexes also land in this branch, so showing the same step again animates as
            // backward.
            slideInHorizontally(
                animationSpec = tween(400),
                initialOffsetX = ::backwardEnterOffset // enter from left
            ) + fadeIn(tween(400)) togetherWith
                // SizeTransform with clipping off lets sliding content draw outside the container
                // bounds while its size changes.
                slideOutHorizontally(
                    animationSpec = tween(400),
                    targetOffsetX = ::backwardExitOffset // exit to right
                ) + fadeOut(tween(400)) using SizeTransform(clip = false)
        }
    }
