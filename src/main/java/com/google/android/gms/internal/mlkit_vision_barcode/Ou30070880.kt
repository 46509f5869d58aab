package com.google.android.gms.internal.mlkit_vision_barcode

import android.util.Log

/** The moment feed's log: writes the message at the given android.util.Log priority. */
object Ou30070880 {
    private const val TAG = "TaraNetMomentFeedViewModel"

    @JvmStatic
    fun IL1Iii(priority: Int, message: String) {
        Log.println(priority, TAG, message)
    }
}
