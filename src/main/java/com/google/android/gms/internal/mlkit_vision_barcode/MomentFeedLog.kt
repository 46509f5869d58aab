/*
 * Sends moment feed messages to logcat under one fixed tag, at whatever priority the caller
 * passes.
 */
package com.google.android.gms.internal.mlkit_vision_barcode

import android.util.Log

/** The moment feed's log: writes the message at the given android.util.Log priority. */
object MomentFeedLog {
    private const val TAG = "TaraNetMomentFeedViewModel"

    @JvmStatic
    fun log(priority: Int, message: String) {
        Log.println(priority, TAG, message)
    }
}
