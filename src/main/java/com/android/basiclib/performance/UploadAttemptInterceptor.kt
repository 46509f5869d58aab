package com.android.basiclib.performance

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Counts an upload attempt for each request whose tagged record matches its method and body.
 */
internal class UploadAttemptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val record = request.tag(RequestRecord::class.java)
        // Identity check on the body skips requests rebuilt with a different method or body, so
        // only the tagged upload counts.
        if (
            record != null &&
            request.method == record.method &&
            request.body === record.body
        ) {
            record.tracker.attempts.incrementAndGet()
        }
        // Counted before proceeding, so a failing attempt is still counted.
        return chain.proceed(request)
    }
}
