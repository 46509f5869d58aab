/*
 * Hides the sliding guide by clearing its first-show flag, and repeated calls leave it false.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissSlidingGuideAction(
    private val isFirstShowSlidingGuide: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isFirstShowSlidingGuide.value = false
    }
}
