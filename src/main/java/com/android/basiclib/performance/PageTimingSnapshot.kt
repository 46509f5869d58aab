package com.android.basiclib.performance

/** The timings one page request gathered: network headers, body I/O and decoding, in ms. */
data class PageTimingSnapshot(
    val networkObserved: Boolean,
    val networkHeaderMs: Long,
    val bodyIoMs: Long,
    val decodeParseMs: Long,
)
