package com.android.basiclib.performance

/** Identifies the tracker instance and generation a request was admitted under. */
internal class TrackingAdmission internal constructor(
    internal val trackerInstanceId: Long,
    internal val generation: Long,
)
