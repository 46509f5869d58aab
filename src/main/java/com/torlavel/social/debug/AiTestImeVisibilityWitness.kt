/*
 * Records IME show and hide changes on the timeline while a recorder session is active, and does
 * nothing when no session exists.
 */
package com.torlavel.social.debug

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AiTestImeVisibilityWitness() {
    val session = AiTestTimelineRecorder.activeSession.collectAsState().value ?: return
    // Keyed on the session, so a new session starts with fresh transition state.
    val transitionWitness = remember(session) { AiTestToggles() }
    val isImeVisible = WindowInsets.isImeVisible
    LaunchedEffect(session, isImeVisible) {
        // Emits nothing unless visibility differs from the last value stored in flagOverride. flag
        // marks that the IME was seen visible, so "hidden" is logged only after a "visible". A
        // false value without an earlier visible records nothing.
        val action = if (transitionWitness.flagOverride == isImeVisible) {
            null
        } else {
            transitionWitness.flagOverride = isImeVisible
            if (isImeVisible) {
                transitionWitness.flag = true
                "visible"
            } else if (transitionWitness.flag) {
                "hidden"
            } else {
                null
            }
        }
        action?.let {
            AiTestTimelineRecorder.recordEvent("navigation", "ime_visibility", it)
        }
    }
}
