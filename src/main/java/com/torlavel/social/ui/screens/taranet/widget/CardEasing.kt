package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Easing
import kotlin.math.PI
import kotlin.math.cos

/** The curve of android.view.animation.AccelerateDecelerateInterpolator: slow start and end. */
internal val AccelerateDecelerateEasing: Easing = Easing { fraction -> (cos((fraction + 1) * PI) / 2.0 + 0.5).toFloat() }
