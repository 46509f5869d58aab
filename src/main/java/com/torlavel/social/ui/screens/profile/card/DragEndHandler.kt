/*
 * Drag-end callback that starts the return animation on the given scope. It shares the returnJob
 * slot and interaction state with the drag-start handler, so a later drag can cancel the return.
 * rebaselineSensor is passed as the onReturnStarted callback.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class DragEndHandler(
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
