/*
 * Waits 600 ms, then requests focus, catching and ignoring any exception the request throws.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun RequestNicknameFocus(focusRequester: FocusRequester) {
    delay(600L)
    runCatching { focusRequester.requestFocus() }
}
