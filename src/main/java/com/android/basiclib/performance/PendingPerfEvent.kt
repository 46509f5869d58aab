package com.android.basiclib.performance

import java.util.concurrent.atomic.AtomicBoolean

class PendingPerfEvent internal constructor(
    internal val trackerInstanceId: Long,
    internal val generation: Long,
    internal val event: PerfEvent,
) {
    /** Marks whether this pending event has been finished. */
    internal val finished = AtomicBoolean(false)
}
