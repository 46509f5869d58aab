/*
 * Wraps an OkHttp call factory. A request with a body, made while threadState holds an
 * AttemptCounter, gets a RequestRecord tag carrying that counter, its method and its body.
 */
package com.android.basiclib.performance

import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody

class TrackingCallFactory(
    private val delegate: Call.Factory,
) : Call.Factory {
    override fun newCall(request: Request): Call {
        val attempts = threadState.get()
        val body: RequestBody? = request.body
        // Bodyless requests, such as GET, pass through untagged.
        val tracked = if (attempts != null && body != null) {
            request.newBuilder()
                .tag(RequestRecord::class.java, RequestRecord(attempts, request.method, body))
                .build()
        } else request
        return delegate.newCall(tracked)
    }
}
