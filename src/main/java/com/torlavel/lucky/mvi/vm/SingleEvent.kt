/*
 * Wraps a value so that only the first getContentIfNotHandled call returns it; later calls get
 * null.
 */
package com.torlavel.lucky.mvi.vm

class SingleEvent<out T>(private val content: T) {
    private var handled: Boolean = false

    fun getContentIfNotHandled(): T? =
        if (handled) null else run {
            handled = true
            content
        }
}
