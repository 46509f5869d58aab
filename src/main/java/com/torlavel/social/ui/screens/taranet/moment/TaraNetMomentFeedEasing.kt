package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.Easing

/** Easing of the dispatch pill's press, comet, burst and halo steps. */
internal val easeOutEasing: Easing = EaseOut

/** Easing of the dispatch pill's morph into the panel. */
internal val easeInOut: Easing = EaseInOut
