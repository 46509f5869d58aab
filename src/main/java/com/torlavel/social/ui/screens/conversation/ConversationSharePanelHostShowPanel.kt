/*
 * Opens the share panel. The scrim is turned on first, and then the panel's transition target is
 * set to visible, which starts the panel's enter animation.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.showSharePanel(
    panelVisibilityState: MutableTransitionState<Boolean>,
    scrimVisible: MutableState<Boolean>
) {
    scrimVisible.value = true
    panelVisibilityState.targetState = true
}
