/*
 * Holds one request's method, body and attempt counter together.
 */
package com.android.basiclib.performance

import okhttp3.RequestBody

internal class RequestRecord(
    val tracker: AttemptCounter,
    val method: String,
    val body: RequestBody,
)
