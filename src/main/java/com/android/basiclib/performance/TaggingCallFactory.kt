/*
 * Tags requests with a PageTracker built from the token in CURRENT_PAGE_REQUEST before the wrapped
 * factory creates their calls.
 */
package com.android.basiclib.performance

import okhttp3.Call
import okhttp3.Request

internal class TaggingCallFactory(
    private val delegate: Call.Factory,
) : Call.Factory {
    override fun newCall(request: Request): Call {
        val token = CURRENT_PAGE_REQUEST.get()
        // Without a token, the request passes through unchanged.
        val taggedRequest = token?.let {
            request.newBuilder()
                .tag(PageTracker::class.java, PageTracker(it))
                .build()
        } ?: request
        return delegate.newCall(taggedRequest)
    }
}
