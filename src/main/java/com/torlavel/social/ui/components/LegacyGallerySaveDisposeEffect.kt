/*
 * Clears the pending-request flag when the effect leaves composition. Otherwise an unanswered
 * request would keep the save action returning null on every later invocation.
 */
package com.torlavel.social.ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.torlavel.social.image.ToggleState

internal class LegacyGallerySaveDisposeEffect(
    private val controller: ToggleState
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Nothing runs on start; only dispose has an effect.
        return object : DisposableEffectResult {
            override fun dispose() {
                controller.value = false
            }
        }
    }
}
