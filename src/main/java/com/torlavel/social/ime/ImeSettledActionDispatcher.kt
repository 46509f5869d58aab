/*
 * Returns a dispatcher that runs an action only once the keyboard is closed. If the keyboard is
 * visible, the dispatcher stores the action and calls the caller's dismiss callback. An effect
 * then runs the stored action on the frame after the keyboard hides. Only one action is held at a
 * time.
 */
package com.torlavel.social.ime

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun rememberImeSettledActionDispatcher(
    onDismissInput: () -> Unit,
): (() -> Unit) -> Unit {
    // Read through state so the newest callback from a recomposed caller is used.
    val latestOnDismissInput = rememberUpdatedState(onDismissInput)
    val pendingAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    val imeVisible = WindowInsets.isImeVisible

    // Four cases: with nothing pending and the keyboard hidden, the action runs at once. With
    // nothing pending but the keyboard visible, it is stored and input is dismissed. With an
    // action pending and the keyboard visible, the dispatcher keeps waiting. With an action
    // pending and the keyboard hidden, the effect runs it.
    fun nextAction(action: (() -> Unit)?): ImeSettledDispatchAction =
        when {
            action == null && !imeVisible -> ImeSettledDispatchAction.RunNow
            action == null -> ImeSettledDispatchAction.DismissAndWait
            imeVisible -> ImeSettledDispatchAction.KeepWaiting
            else -> ImeSettledDispatchAction.RunPending
        }

    // Once the keyboard has closed, run the pending action on the next frame.
    LaunchedEffect(pendingAction.value, imeVisible) {
        if (nextAction(pendingAction.value) != ImeSettledDispatchAction.RunPending) {
            return@LaunchedEffect
        }
        // Waits one frame, then reads the stored action again and clears it before invoking, so a
        // dispatch made from inside that action is not ignored.
        withFrameNanos { }
        val action = pendingAction.value
        pendingAction.value = null
        action?.invoke()
    }

    return { action ->
        when (nextAction(pendingAction.value)) {
            ImeSettledDispatchAction.RunNow -> action()
            ImeSettledDispatchAction.DismissAndWait -> {
                pendingAction.value = action
                latestOnDismissInput.value()
            }
            // While an action is pending, new actions are dropped, not queued.
            ImeSettledDispatchAction.KeepWaiting -> Unit
            ImeSettledDispatchAction.RunPending -> Unit
        }
    }
}
