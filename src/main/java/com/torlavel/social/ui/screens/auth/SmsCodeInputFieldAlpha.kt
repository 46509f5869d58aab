/*
 * Defines a one-second alpha keyframe curve that is fully opaque through 499 ms, then drops
 * abruptly to transparent from 500 ms.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.animation.core.KeyframesSpec

object SmsCodeInputFieldAlpha : (KeyframesSpec.KeyframesSpecConfig<Float>) -> Unit {
    override fun invoke(config: KeyframesSpec.KeyframesSpecConfig<Float>) {
        with(config) {
            this.durationMillis = 1000
            1.0f at 0
            1.0f at 499
            0.0f at 500
            0.0f at 999
        }
    }
}
