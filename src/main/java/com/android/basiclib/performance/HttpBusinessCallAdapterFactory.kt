/*
 * Adds business-code observation to Retrofit methods whose response type has BaseResponse as its
 * raw class. get takes the next adapter and wraps it, while observeBusiness builds a HookedCall
 * whose start, cancel and complete hooks share one ObservationHolder. On start, an
 * HttpBusinessObservation tag on the request is moved from UNOBSERVED to AWAITING_DECODE. On
 * completion it receives the body's code. Because cancellation can race with start, the holder's
 * lock decides who completes the observation with a null code.
 */
package com.android.basiclib.performance

import com.android.basiclib.bean.BaseResponse
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.http.Streaming

class HttpBusinessCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): CallAdapter<*, *>? {
        // The next adapter after this factory; the cast lets adapt forward an untyped call.
        @Suppress("UNCHECKED_CAST")
        val delegate = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Any>
        // A method returning Call<String>, for example, gets the plain next adapter with no
        // observation.
        if (getRawType(delegate.responseType()) != BaseResponse::class.java) return delegate
        // Streaming methods are left unwrapped.
        if (annotations.any { it is Streaming }) return delegate
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = delegate.responseType()
            /**
             * The call is hooked before the delegate adapts it, so every use of the adapted result
             * goes through the hooks.
             */
            override fun adapt(call: Call<Any>): Any = delegate.adapt(observeBusiness(call))
        }
    }

    /**
     * Each invocation makes a new holder, so separate calls never share cancellation state.
     */
    private fun observeBusiness(call: Call<Any>): HookedCall<Any> {
        val holder = ObservationHolder()
        return HookedCall(
            delegate = call,
            onStart = { delegateCall ->
                val observation = delegateCall.request().tag(HttpBusinessObservation::class.java) ?: return@HookedCall
                synchronized(holder.lock) {
                    // This is set before the cancelled check under the same lock, so a racing
                    // cancel either sees this observation or has already set cancelled.
                    holder.observation = observation
                    synchronized(observation.lock) {
                        // Only UNOBSERVED advances, so an observation already COMPLETED is never
                        // reopened.
                        if (observation.state == HttpBusinessObservation.State.UNOBSERVED) {
                            observation.state = HttpBusinessObservation.State.AWAITING_DECODE
                        }
                    }
                    if (holder.cancelled) observation.complete(businessCode = null)
                }
            },
            onCancel = holder::cancel,
            cloneHook = ::observeBusiness,
            onComplete = { _, response, throwable ->
                val businessCode = if (throwable == null && response?.isSuccessful == true) {
                    (response.body() as? BaseResponse<*>)?.code
                } else null
                synchronized(holder.lock) { holder.observation }?.complete(businessCode)
            },
        )
    }

    /**
     * Links one call's cancellation to the observation its start hook found.
     */
    private class ObservationHolder {
        /** Guards cancellation state and its handoff to an exact observation instance. */
        val lock = Any()

        var cancelled = false
        var observation: HttpBusinessObservation? = null

        /**
         * The observation is read under the lock but completed outside it, so complete never runs
         * while holding lock.
         */
        fun cancel() {
            val current = synchronized(lock) {
                cancelled = true
                observation
            }
            current?.complete(businessCode = null)
        }
    }
}
