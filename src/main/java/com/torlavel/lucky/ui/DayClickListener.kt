/*
 * Forwards a tap on one day column to the fragment's highlightDay with that column's index and its
 * own calendar.
 */
package com.torlavel.lucky.ui

import android.view.View
import java.util.Calendar

class DayClickListener(
    private val fragment: WeekCalendarFragment,
    private val position: Int,
    private val dayCalendar: Calendar
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.highlightDay(position, dayCalendar)
    }
}
