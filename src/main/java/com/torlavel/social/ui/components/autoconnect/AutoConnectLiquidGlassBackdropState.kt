package com.torlavel.social.ui.components.autoconnect

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * One backdrop state per call site, kept across recompositions, for the dock controls that share
 * the liquid-glass backdrop.
 */
@Composable
fun rememberAutoConnectLiquidGlassBackdropState(): AutoConnectStability = remember { AutoConnectStability() }
