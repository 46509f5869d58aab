/*
 * Hiding clears allowRenderSelector at once, while showing sets it true only after a 420 ms delay,
 * which cancellation would skip.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState

internal suspend fun updateSelectorAllowance(
    shouldShowSelector: Boolean,
    allowRenderSelector: MutableState<Boolean>
) {
    if (!shouldShowSelector) {
        allowRenderSelector.value = false
    } else {
        kotlinx.coroutines.delay(420L)
        allowRenderSelector.value = true
    }
}
