package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 关系确认反弹：双方向中线挤压后回弹。
 */
private suspend fun playBounce(
    left: Animatable<Float, AnimationVector1D>,
    right: Animatable<Float, AnimationVector1D>,
) {
    // coroutineScope returns only after both launched animations finish, so the caller resumes
    // once the bounce has fully settled.
    coroutineScope {
        launch {
            // Both sides wait the same 80 ms, so they start together.
            delay(80)
            // Left moves to +6 and right to −6, so the two sides squeeze toward each other over
            // 180 ms.
            left.animateTo(
                targetValue = 6f,
                animationSpec = tween(180, easing = LinearOutSlowInEasing),
            )
            // The spring with damping 0.55 overshoots 0 a little before resting, which gives the
            // rebound.
            left.animateTo(
                targetValue = 0f,
                animationSpec = spring(dampingRatio = 0.55f, stiffness = 1500f),
            )
        }
        launch {
            delay(80)
            right.animateTo(
                targetValue = -6f,
                animationSpec = tween(180, easing = LinearOutSlowInEasing),
            )
            right.animateTo(
                targetValue = 0f,
                animationSpec = spring(dampingRatio = 0.55f, stiffness = 1500f),
            )
        }
    }
}

/**
 * 双方同时按关键帧晃动，跳过首帧（视为当前位置），每帧时长为 stepMs。
 */
private suspend fun playShake(
    leftKeyframes: List<Float>,
    left: Animatable<Float, AnimationVector1D>,
    stepMs: Int,
    rightKeyframes: List<Float>,
    right: Animatable<Float, AnimationVector1D>,
) {
    // Each side runs in its own coroutine, so lists of different lengths end at different times;
    // the call returns after the longer one.
    coroutineScope {
        launch {
            // The first keyframe is dropped as the current position, so a list of size n runs n−1
            // steps; for example, 5 frames at 40 ms take 160 ms.
            leftKeyframes.drop(1).forEach { target ->
                left.animateTo(
                    targetValue = target,
                    animationSpec = tween(
                        durationMillis = stepMs,
                        easing = LinearOutSlowInEasing,
                    ),
                )
            }
        }
        launch {
            rightKeyframes.drop(1).forEach { target ->
                right.animateTo(
                    targetValue = target,
                    animationSpec = tween(
                        durationMillis = stepMs,
                        easing = LinearOutSlowInEasing,
                    ),
                )
            }
        }
    }
}
