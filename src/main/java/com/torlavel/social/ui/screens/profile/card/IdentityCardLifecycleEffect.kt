/*
 * Ties the card's tilt sensor to the lifecycle and window focus. One DisposableEffect keeps
 * resumedState and focusedState current through SensorInteractiveEffectLambda. A second effect,
 * keyed on context and the combined sensorEnabled flag, starts or stops sensing through
 * SensorLifecycleEffectLambda whenever that flag flips. TiltState is shared by the sensor effect
 * and the returned offset lambda.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Feeds device tilt to [onSensorTilt] while [enabled] and the page is resumed and focused; the
 * sensor is released and [onSensorReset] runs when any of these ends. Returns the callback that
 * rebaselines the sensor so its current reading maps to the given tilt.
 */
@Composable
internal fun IdentityCardLifecycleEffect(
    enabled: Boolean,
    onSensorTilt: (Float, Float, Float) -> Unit,
    onSensorReset: () -> Unit,
): (Float, Float) -> Unit {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val view = LocalView.current
    // Seeded from the current lifecycle state, so a page that is already resumed starts enabled
    // without waiting for an event. It is recreated when the owner changes.
    val resumedState = remember(lifecycleOwner) {
        mutableStateOf(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
    }
    // Seeded from the view's current window focus and recreated when the view changes.
    val focusedState = remember(view) { mutableStateOf(view.hasWindowFocus()) }
    DisposableEffect(lifecycleOwner, view, SensorInteractiveEffectLambda(lifecycleOwner, view, resumedState, focusedState))

    val tiltState = remember { TiltState() }
    // rememberUpdatedState lets the running sensor effect call the newest callbacks without
    // restarting when they change; only context and sensorEnabled restart it.
    val currentOnSensorTilt = rememberUpdatedState(onSensorTilt)
    val currentOnSensorReset = rememberUpdatedState(onSensorReset)
    val resumed by resumedState
    val focused by focusedState
    // All three conditions must hold. For example, a dialog taking window focus makes this false,
    // which disposes the sensor effect and triggers the reset.
    val sensorEnabled = enabled && resumed && focused
    DisposableEffect(
        context,
        sensorEnabled,
        SensorLifecycleEffectLambda(context, sensorEnabled, tiltState, currentOnSensorTilt, currentOnSensorReset),
    )
    // Remembered on tiltState, so callers get the same lambda instance across recompositions.
    return remember(tiltState) { SensorTiltOffsetLambda(tiltState) }
}
