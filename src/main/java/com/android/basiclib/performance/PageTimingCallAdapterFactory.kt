/*
 * Decides for each service method whether page timing applies, either by wrapping Retrofit's next
 * matching call adapter or by returning it untouched.
 */
package com.android.basiclib.performance

import java.lang.reflect.Type

import kotlin.Unit

import okhttp3.ResponseBody

import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.http.Streaming

internal class PageTimingCallAdapterFactory : CallAdapter.Factory() {
    @Suppress("UNCHECKED_CAST")
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit,
    ): CallAdapter<*, *> {
        // Passing this makes Retrofit search only the factories after this one.
        val delegate = retrofit.nextCallAdapter(this, returnType, annotations)
            as CallAdapter<Any, Any>
        // Raw bodies, Void, Unit and Streaming methods keep the plain delegate; any other response
        // type gets the timing wrapper.
        return when (getRawType(delegate.responseType())) {
            ResponseBody::class.java,
            Void::class.java,
            Unit::class.java,
            -> delegate
            else -> if (annotations.any { it is Streaming }) delegate else PageTimingCallAdapter(delegate)
        }
    }
}
