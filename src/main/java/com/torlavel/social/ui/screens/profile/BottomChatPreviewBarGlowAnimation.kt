/*
 * Plays one pulse on a shared Animatable, raising it to 3.5 and then settling it back to 1.0, with
 * each leg taking 500 ms.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

private class BottomChatPreviewBarGlowAnimation(

    private val activeGlowTimes: Animatable<Float, AnimationVector1D>

) {

    suspend fun animate() {

        // Suspends until the rise finishes, starting fast and easing into the peak.
        activeGlowTimes.animateTo(

            targetValue = 3.5f,

            animationSpec = tween(500, easing = LinearOutSlowInEasing)

        )

        // Runs only after the first leg ends, so the value peaks before it returns to 1.0.
        activeGlowTimes.animateTo(

            targetValue = 1.0f,

            animationSpec = tween(500, easing = FastOutSlowInEasing)

        )

    }

}
