/*
 * Holds one animatable float in a class marked @Stable, so Compose can treat the holder as stable.
 */
package com.torlavel.social.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Stable

@Stable
internal class PlayTimeFractionHolder(
    internal val playTimeFraction: Animatable<Float, AnimationVector1D>,
)
