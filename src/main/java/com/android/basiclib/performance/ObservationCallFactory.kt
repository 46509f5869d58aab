/*
 * Sits in front of another OkHttp Call.Factory and changes only the request it passes on.
 */
package com.android.basiclib.performance

import okhttp3.Call
import okhttp3.Request

/** Tags each request with a fresh HttpBusinessObservation before delegating. */
internal class ObservationCallFactory(
    private val delegate: Call.Factory,
) : Call.Factory {
    override fun newCall(request: Request): Call {
        // A class-keyed tag replaces any tag of that type already present, so every call gets its
        // own observation object.
        val tracked = request.newBuilder()
            .tag(HttpBusinessObservation::class.java, HttpBusinessObservation())
            .build()
        return delegate.newCall(tracked)
    }
}
