/*
 * Serves as a disposable effect body that flags the share panel host as active while the effect
 * stays in the composition. Running the effect sets the shared state to true, and the result it
 * returns sets that state back to false on dispose.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

private class ConversationSharePanelHostEffect(
    private val hostActive: MutableState<Boolean>
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(
        scope: DisposableEffectScope
    ): DisposableEffectResult {
        hostActive.value = true
        val activeState = hostActive
        return object : DisposableEffectResult {
            override fun dispose() {
                activeState.value = false
            }
        }
    }
}
