/*
 * Puts this element's AttemptCounter into threadState while the coroutine runs, so
 * TrackingCallFactory tags requests made there. Afterwards it restores the thread's previous
 * counter.
 */
package com.android.basiclib.performance

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class UploadAttemptTrackerElement(private val tracker: AttemptCounter) :
    AbstractCoroutineContextElement(UploadAttemptTrackerElement), ThreadContextElement<AttemptCounter?> {
    companion object Key : CoroutineContext.Key<UploadAttemptTrackerElement>

    override fun updateThreadContext(context: CoroutineContext): AttemptCounter? {
        val previous = threadState.get()
        threadState.set(tracker)
        return previous
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: AttemptCounter?) {
        // A null previous counter removes the entry instead of setting null.
        if (oldState == null) threadState.remove() else threadState.set(oldState)
    }
}
