/*
 * Wraps another Retrofit call adapter and hands it a HookedCall, so conversion is recorded when a
 * call finishes; the response type passes through unchanged.
 */
package com.android.basiclib.performance

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter

internal class PageTimingCallAdapter(
    private val delegate: CallAdapter<Any, Any>,
) : CallAdapter<Any, Any> {
    override fun responseType(): Type = delegate.responseType()

    override fun adapt(call: Call<Any>): Any = delegate.adapt(
        HookedCall(call) { completed, _, error ->
            if (isTerminal(completed, error)) {
                // OkHttp's tag() is null when the request carries no PageTracker.
                recordConversion(completed.request().tag(PageTracker::class.java))
            }
        },
    )
}
