/*
 * A factory that creates a new mutable Compose state holding 0f on each call.
 */
package com.torlavel.social.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private val DemandCardOverlayCardHeightState: () -> MutableState<Float> = { mutableStateOf(0f) }
