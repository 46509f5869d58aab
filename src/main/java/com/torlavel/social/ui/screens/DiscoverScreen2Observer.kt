/*
 * Observes the lifecycle and acts on ON_STOP only: it cancels any pending publish admission job
 * and hides the publish guide. All other lifecycle events are ignored.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

internal class DiscoverScreen2Observer(
    private val publishAdmissionJobDelegate: MutableState<Job?>,
    private val showPublishGuideDelegate: MutableState<Boolean>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) {
            // A null job is skipped. After cancel, the state holder still points at the cancelled
            // job, because the value is not cleared.
            publishAdmissionJobDelegate.value?.cancel()
            showPublishGuideDelegate.value = false
        }
    }
}
