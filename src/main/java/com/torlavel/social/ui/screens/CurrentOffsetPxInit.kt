/*
 * Factory lambda that creates a new Compose float state with initial value 0f on each call.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf

private class CurrentOffsetPxInit : () -> MutableFloatState {
    override operator fun invoke(): MutableFloatState = mutableFloatStateOf(0f)
}
