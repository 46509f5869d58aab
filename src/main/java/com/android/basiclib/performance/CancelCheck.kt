/*
 * Answers whether the chain's OkHttp call is canceled; any exception while asking yields false.
 */
package com.android.basiclib.performance

import okhttp3.Interceptor

internal class CancelCheck(
    private val trace: TrackingAdmission,
    private val chain: Interceptor.Chain,
) : () -> Boolean {
    override fun invoke(): Boolean = runCatching { chain.call().isCanceled() }.getOrDefault(false)
}
