/*
 * Wraps an OkHttp response body so its bytes are read through a PageTimingResponseBodySource tied
 * to a PageTracker.
 */
package com.android.basiclib.performance

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.BufferedSource
import okio.buffer

import kotlin.LazyThreadSafetyMode

/**
 * @param trackSource 是否统计调用方消费 source 的时间
 */
internal class PageTimingResponseBody @JvmOverloads constructor(
    private val delegate: ResponseBody,
    val pageTag: PageTracker,
    val clock: Clock = SystemNanoClock,
    private val trackSource: Boolean = false,
) : ResponseBody() {
    /**
     * Built once, on the first source() call, without locking; later calls return the same
     * buffered source.
     */
    private val timedSource by lazy(LazyThreadSafetyMode.NONE) { PageTimingResponseBodySource(this, delegate.source()).buffer() }

    override fun contentLength(): Long = delegate.contentLength()

    override fun contentType(): MediaType? = delegate.contentType()

    override fun source(): BufferedSource {
        // Only when trackSource is set does each source() call complete the conversion window.
        if (trackSource) pageTag.completeConversionWindow(clock)
        return timedSource
    }
}
