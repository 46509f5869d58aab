/*
 * Finishes the pending perf event at most once and maps the business code to an outcome. null
 * gives no outcome, 0 gives "success" and any other code gives "biz_fail".
 */
package com.android.basiclib.performance

internal class HttpBusinessObservation {
    /** Guards [state] and [pendingEvent]; their structural transitions change together. */
    val lock = Any()

    var state = State.UNOBSERVED
    var pendingEvent: PendingPerfEvent? = null

    fun complete(businessCode: Int?) {
        val completedPendingEvent = synchronized(lock) {
            // Repeated calls return here, so cancel and normal completion cannot both report.
            if (state == State.COMPLETED) return
            state = State.COMPLETED
            val current = pendingEvent
            pendingEvent = null
            // State still becomes COMPLETED when no event is pending.
            current
        } ?: return
        val outcome = when (businessCode) {
            null -> null
            0 -> "success"
            else -> "biz_fail"
        }
        // Tracker failures are swallowed.
        runCatching {
            PerformanceFacade.tracker.completePending(
                completedPendingEvent,
                outcome,
                businessCode?.let { mapOf("biz_code" to it.toString()) }.orEmpty()
            )
        }
    }

    enum class State {
        UNOBSERVED, AWAITING_DECODE, COMPLETED
    }
}
