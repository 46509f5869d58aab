package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Takes every gesture on the scrim so that it does not fall through to the content underneath.
 */
internal fun Modifier.blockConversationShareScrimFallthrough(): Modifier =
    pointerInput(Unit) {
        // Runs once per gesture and restarts after each one ends, so every later gesture on the
        // scrim is also taken.
        awaitEachGesture {
            awaitFallthroughGesture()
        }
    }
