/*
 * Wraps a Kotlin function as a Runnable that calls it on each run.
 */
package com.android.basiclib.listener

private class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function()
    }
}
