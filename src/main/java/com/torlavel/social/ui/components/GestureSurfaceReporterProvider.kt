package com.torlavel.social.ui.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/** Receives the gesture surface of a demand card; the default ignores it. */
val LocalDemandCardGestureSurfaceReporter: ProvidableCompositionLocal<(DemandCardGestureSurface) -> Unit> =
    compositionLocalOf { {} }
