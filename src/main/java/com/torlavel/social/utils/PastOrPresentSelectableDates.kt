/*
 * Limits a Material 3 date picker to today and earlier days, checking against the device clock on
 * every call, so the bound moves as time passes.
 */
package com.torlavel.social.utils

import androidx.compose.material3.SelectableDates
import java.util.Calendar

/**
 * Date picker bounds for a birthday: today and earlier days can be picked, future ones can't.
 */
object PastOrPresentSelectableDates : SelectableDates {
    override fun isSelectableDate(utcTimeMillis: Long): Boolean = utcTimeMillis <= System.currentTimeMillis()

    /**
     * The current year is read from a default Calendar, so it follows the device's time zone.
     */
    override fun isSelectableYear(year: Int): Boolean = year <= Calendar.getInstance().get(Calendar.YEAR)
}
