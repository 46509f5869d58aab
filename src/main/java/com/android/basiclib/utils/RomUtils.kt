/*
 * Read afresh on each access, with the two build strings joined by one space.
 */
package com.android.basiclib.utils

import android.os.Build

/** The device's ROM, as its build names it: manufacturer and display id. */
object RomUtils {
    val romStrings: String
        get() = Build.MANUFACTURER + " " + Build.DISPLAY
}
