/*
 * Delays a single click by the system double-tap timeout. Further taps are ignored while one is
 * waiting. The waiting job is kept in a state owned by the caller.
 */
package com.torlavel.social.utils

import android.view.ViewConfiguration
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DoubleTapResolutionClick(
    private val scope: CoroutineScope,
    private val pendingClick: MutableState<Job?>,
    private val currentOnClick: State<() -> Unit>
) : () -> Unit {
    override fun invoke() {
        val currentJob = pendingClick.value
        // Only schedule a click when none is pending; it fires after the double-tap timeout
        if (currentJob == null || !currentJob.isActive) {
            pendingClick.value = scope.launch {
                delay(ViewConfiguration.getDoubleTapTimeout().toLong())
                // The state is cleared before the callback so later taps can schedule again.
                // currentOnClick is read only when the click fires, so the newest lambda runs.
                pendingClick.value = null
                currentOnClick.value()
            }
        }
    }
}
