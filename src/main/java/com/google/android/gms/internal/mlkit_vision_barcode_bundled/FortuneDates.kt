/*
 * Formats a date as its day in yyyy-MM-dd. A new formatter is made on each call, so callers on
 * different threads never share one. Locale.US keeps the digits ASCII whatever the device locale.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's own date helper that the build moved under this name: the day of a date as the
 * daily-fortune API writes it (yyyy-MM-dd, in the device's time zone).
 */
object FortuneDates {
    @JvmStatic
    fun format(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
}
