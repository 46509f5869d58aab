/*
 * Builds the AnimatedContent transform between login steps: a 400 ms horizontal slide combined
 * with a full fade, with direction chosen by comparing the enum ordinals of the target and initial
 * steps.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import com.torlavel.social.viewmodel.auth.LoginStep

/**
 * 根据目标步骤决定动画方向：前进向左滑出，后退向右滑出
 */
internal object LoginStepTransition : (AnimatedContentTransitionScope<LoginStep>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<LoginStep>): ContentTransform {
        // LoginStep declaration order defines direction: ordinal 0 to 1 is forward, while 1 to 0,
        // or an equal ordinal, takes the backward branch.
        val forward = scope.targetState.ordinal > scope.initialState.ordinal
        val durationMs = 400
        // Forward brings new content in from the right and sends old content out left; backward
        // mirrors this through the offset objects.
        return if (forward) {
            (slideInHorizontally(tween(durationMs), ForwardOffsetIn) +
                fadeIn(tween(durationMs), initialAlpha = 0f)) togetherWith
                (slideOutHorizontally(tween(durationMs), ForwardOffsetOut) +
                    fadeOut(tween(durationMs), targetAlpha = 0f))
        } else {
            (slideInHorizontally(tween(durationMs), BackwardOffsetIn) +
                fadeIn(tween(durationMs), initialAlpha = 0f)) togetherWith
                (slideOutHorizontally(tween(durationMs), BackwardOffsetOut) +
                    fadeOut(tween(durationMs), targetAlpha = 0f))
        }
    }
}
