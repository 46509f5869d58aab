/*
 * Drag-cancel callback that starts the shared return animation on the given scope, passing
 * rebaselineSensor as its onReturnStarted callback. It does the same as the drag-end handler, so a
 * cancelled drag and a finished drag return the card the same way.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class DragCancelHandler(
    private val scope: CoroutineScope,
    private val returnJob: MutableState<Job?>,
    private val interaction: MutableState<IdentityCardInteractionState>,
    private val rebaselineSensor: (Float, Float) -> Unit,
) : () -> Unit {
    override fun invoke() {
        startReturnAnimation(
            scope = scope,
            returnJob = returnJob,
            interaction = interaction,
            onReturnStarted = rebaselineSensor,
        )
    }
}
