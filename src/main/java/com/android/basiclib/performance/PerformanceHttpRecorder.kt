/*
 * Wraps a single OkHttp chain call with performance tracing. WebSocket upgrades and the ignored
 * report paths pass straight through. Other requests get an HTTP_REQUEST runtime trace tagged with
 * method, normalized path and a whitelisted network type. Once a response arrives, the trace end
 * is prepared and either completed at once or parked on the request's HttpBusinessObservation tag
 * for the decoding stage. A PageTracker tag adds header latency to its page token and wraps
 * non-SSE bodies for further timing. SSE requests get an SSE_CONNECT trace or a handshake-failure
 * event.
 */
package com.android.basiclib.performance

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/** OkHttp「record-and-proceed」HTTP interceptor 的公共决策与记录逻辑。 */
internal object PerformanceHttpRecorder {
    /**
     * Any network type outside this set is reported as unknown, which keeps this dimension to a
     * fixed set of values.
     */
    private val KNOWN_NETWORK_TYPES = setOf("wifi", "5g", "4g", "3g", "2g", "no", "unknown")
    /**
     * Compared against the normalized path, so requests to these report endpoints are forwarded
     * without any trace.
     */
    private val IGNORED_PATHS = setOf(
        "/api/community/v1/statistic/report",
        "/api/community/v1/behavior/report",
    )

    @JvmStatic
    @JvmOverloads
    fun recordAndProceed(
        chain: Interceptor.Chain,
        originalRequest: Request,
        networkType: () -> String = NetworkTypeReference(NetworkTypes),
        pageNetworkClock: Clock = SystemNanoClock,
    ): Response {
        // header returns null when Upgrade is absent, and a null receiver compares false here, so
        // ordinary requests continue to tracing.
        if (originalRequest.header("Upgrade").equals("websocket", ignoreCase = true)) {
            return chain.proceed(originalRequest)
        }

        val normalizedPath = UrlPathNormalizer.normalizePath(originalRequest.url.encodedPath)
        if (normalizedPath in IGNORED_PATHS) {
            return chain.proceed(originalRequest)
        }

        // True if any Accept header lists text/event-stream, ignoring case and parameters; for
        // example "text/html, text/event-stream;q=0.9" matches.
        val expectsSse = originalRequest.headers("Accept").any { header ->
            header.split(',').any { mediaType ->
                mediaType.substringBefore(';').trim().equals("text/event-stream", ignoreCase = true)
            }
        }
        val currentPageRequest = originalRequest.tag(PageTracker::class.java)
        val method = originalRequest.method.lowercase()
        // A throwing provider falls back to unknown. The value is lowercased before the whitelist
        // check, so "WiFi" is recorded as wifi.
        val networkTypeValue = runCatching { networkType() }.getOrDefault("unknown")
        val normalizedNetworkType = networkTypeValue.lowercase()
        val safeNetworkType = if (normalizedNetworkType in KNOWN_NETWORK_TYPES) {
            normalizedNetworkType
        } else {
            "unknown"
        }
        val requestDimensions = mapOf(
            "method" to method,
            "path" to normalizedPath,
            "network_type" to safeNetworkType,
        )
        // The token may be null, in which case the end-of-trace steps below are skipped.
        val httpToken = PerformanceFacade.startRuntimeTraceNow(PerfMetric.HTTP_REQUEST, requestDimensions)

        val rawResponse = try {
            proceedWithPageTiming(
                chain = chain,
                request = originalRequest,
                currentPageRequest = currentPageRequest,
                clock = pageNetworkClock,
            )
        } catch (e: IOException) {
            // On I/O failure the trace ends as net_fail, an SSE request also reports a handshake
            // failure, and the original exception is rethrown.
            if (httpToken != null) {
                PerformanceFacade.finishTrace(httpToken, "net_fail", requestDimensions)
            }
            if (expectsSse) reportHandshakeFailure(chain, requestDimensions)
            throw e
        }

        val statusDimensions = mapOf("status" to rawResponse.code.toString())
        // isSuccessful covers 2xx codes; any other status ends as http_fail with the code
        // attached.
        val result = if (rawResponse.isSuccessful) "success" else "http_fail"
        val endPlan = httpToken?.let { PerformanceFacade.tracker.prepareEnd(it, result, statusDimensions, null) }
        val responseBody = rawResponse.body
        // null means there is no body or reading the content type threw; false means the body is
        // not text/event-stream.
        val isEventStream: Boolean? = if (responseBody != null) {
            runCatching {
                val contentType = responseBody.contentType()
                contentType != null &&
                    contentType.type.equals("text", ignoreCase = true) &&
                    contentType.subtype.equals("event-stream", ignoreCase = true)
            }.getOrNull()
        } else {
            null
        }
        if (endPlan != null) {
            val observation = originalRequest.tag(HttpBusinessObservation::class.java)
            // Without an observation tag, the end event is completed immediately.
            if (observation == null) {
                PerformanceFacade.tracker.completePending(endPlan, null, emptyMap())
            } else {
                // 有可解码的非 SSE 响应体时，结束事件交给业务解码阶段补发
                val shouldExposeObservation = rawResponse.isSuccessful && rawResponse.code != 204 &&
                    rawResponse.code != 205 && responseBody != null && isEventStream == false
                // Under the observation lock, if decoding is still awaited and the body qualifies,
                // the prepared end is stored for the decoder and nothing is sent here. Otherwise
                // the state becomes COMPLETED and the event is completed below, outside the lock.
                val windowClosed = synchronized(observation.lock) {
                    if (observation.state == HttpBusinessObservation.State.AWAITING_DECODE && shouldExposeObservation) {
                        observation.pendingEvent = endPlan
                        false
                    } else {
                        observation.state = HttpBusinessObservation.State.COMPLETED
                        true
                    }
                }
                if (windowClosed) {
                        runCatching { PerformanceFacade.tracker.completePending(endPlan, null, emptyMap()) }
                }
            }
        }
        val noContent = rawResponse.code == 204 || rawResponse.code == 205
        // An expected SSE stream counts as a failed handshake on a non-2xx status, on 204/205, on
        // a missing body, or on a body whose content type is known not to be event-stream. An
        // undeterminable content type alone does not count.
        if (expectsSse &&
            (!rawResponse.isSuccessful || noContent || responseBody == null || isEventStream == false)
        ) {
            reportHandshakeFailure(chain, requestDimensions + statusDimensions)
        }
        var response = rawResponse
        // If the content type could not be read, the raw response is returned unwrapped.
        if (responseBody != null && isEventStream != null) {
            if (!isEventStream) {
                if (currentPageRequest != null) {
                    // If wrapping throws, the raw response is returned. Source tracking is turned
                    // off for error and no-content responses.
                    response = runCatching {
                        rawResponse.newBuilder()
                            .body(
                                PageTimingResponseBody(
                                    delegate = responseBody,
                                    pageTag = currentPageRequest,
                                    clock = pageNetworkClock,
                                    trackSource = rawResponse.isSuccessful && !noContent,
                                ),
                            )
                            .build()
                    }.getOrDefault(rawResponse)
                }
            } else if (rawResponse.isSuccessful && !noContent) {
                val sseDimensions = requestDimensions + statusDimensions
                // The SSE trace starts with result success already in its dimensions. The wrapping
                // body receives the trace and a cancel check built from the chain.
                val sseTrace = PerformanceFacade.startTrace(
                    PerfMetric.SSE_CONNECT,
                    sseDimensions + ("result" to "success"),
                    PerfEventSource.RUNTIME,
                )
                if (sseTrace != null) {
                    response = runCatching {
                        rawResponse.newBuilder()
                            .body(
                                SsePerformanceResponseBody(responseBody, sseTrace, sseDimensions, CancelCheck(sseTrace, chain)),
                            )
                            .build()
                    }.getOrDefault(rawResponse)
                }
            }
        }
        return response
    }

    internal fun proceedWithPageTiming(
        chain: Interceptor.Chain,
        request: Request,
        currentPageRequest: PageTracker?,
        clock: Clock,
    ): Response {
        // Without a PageTracker tag, no page timing is taken.
        if (currentPageRequest == null) return chain.proceed(request)
        val pageRequest = currentPageRequest.pageToken
        val headerStartNanos = readClockNanos(clock)
        // The finally block runs whether proceed returns or throws, so failed requests still add
        // header time. For example, readings of 1_000 and 51_000_000 add 50_999_000 ns.
        try {
            return chain.proceed(request)
        } finally {
            val headerEndNanos = readClockNanos(clock)
            val nanos = nanosBetweenOrNull(headerStartNanos, headerEndNanos)
            if (nanos != null) {
                runCatching { pageRequest.addHeaderNanos(nanos) }
            }
        }
    }

    /**
     * Follows the same rule as the package-level readClockNanos: a throwing clock or a negative
     * reading becomes null.
     */
    private fun readClockNanos(clock: Clock): Long? =
        runCatching { clock.now() }.getOrNull()?.takeIf { it >= 0L }

    internal fun reportHandshakeFailure(
        chain: Interceptor.Chain,
        context: Map<String, String>,
    ) {
        // A canceled call is not reported as an SSE failure. If the cancel check itself throws,
        // the call is treated as not canceled.
        val canceled = runCatching { chain.call().isCanceled() }.getOrDefault(false)
        if (canceled) return
        PerformanceFacade.recordEvent(
            PerfMetric.SSE_CONNECT,
            context + mapOf("result" to "fail", "phase" to "handshake"),
        )
    }
}
