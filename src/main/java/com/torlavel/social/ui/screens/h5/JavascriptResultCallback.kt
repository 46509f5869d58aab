package com.torlavel.social.ui.screens.h5

import android.webkit.ValueCallback

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/** Bridges a JavaScript evaluation result into a coroutine, completing only while the waiter is still active. */
internal class JavascriptResultCallback<T>(
    private val continuation: CancellableContinuation<String?>,
) : ValueCallback<Any?> {
    override fun onReceiveValue(result: Any?) {
        // Anything other than a String or null throws ClassCastException here, and the waiter is
        // then never resumed.
        val text = result as String?
        if (continuation.isActive) continuation.resume(text)
    }
}
