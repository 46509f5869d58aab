/*
 * Shows one Sunday-to-Saturday week as seven tappable day columns, shifted from the current week
 * by a weekOffset read from the arguments. initViews builds the column, label and dot lists from
 * the binding and fills weekDates. highlightDay marks one column and reports its date through
 * onDateSelected. updateDotVisibility matches weekDates against fortuneResp to show a dot under
 * days that have a fortune. It has no effect before initViews fills the lists.
 */
package com.torlavel.lucky.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.basiclib.base.fragment.BaseVVDFragment
import com.android.basiclib.base.vm.EmptyViewModel
import com.torlavel.lucky.R
import com.torlavel.lucky.data.SearchDailyFortuneResp
import com.torlavel.lucky.databinding.ItemWeekCalendarBinding
import java.util.Calendar

class WeekCalendarFragment : BaseVVDFragment<EmptyViewModel, ItemWeekCalendarBinding>() {

    /**
     * The four lists are all indexed 0 to 6 from Sunday and are refilled together by initViews,
     * and every method relies on the same index meaning the same day in each list.
     */
    private val dayColumns = mutableListOf<LinearLayout>()
    private val dayLabels = mutableListOf<Pair<TextView, TextView>>() // (label, date)
    private val dotViews = mutableListOf<View>()
    private val weekDates = mutableListOf<Calendar>()
    /**
     * Invoked on every highlight, including the automatic one in initViews, so a callback assigned
     * after init misses the first selection.
     */
    var onDateSelected: ((Calendar) -> Unit)? = null
    /**
     * 0 is the current week, negative values are earlier weeks and positive values are later ones,
     * and only 0 preselects today.
     */
    var weekOffset = 0
    /**
     * Only updateDotVisibility reads this, so assigning it does not refresh the dots by itself.
     */
    var fortuneResp : SearchDailyFortuneResp? = null

    override fun init(savedInstanceState: Bundle?) {
        weekOffset = arguments?.getInt(KEY_WEEK_OFFSET) ?: 0

        initViews()
    }

    fun initViews() {
        dayColumns.clear()
        dayColumns.addAll(
            listOf(
                mBinding.llSunday, mBinding.llMonday, mBinding.llTuesday,
                mBinding.llWednesday, mBinding.llThursday, mBinding.llFriday, mBinding.llSaturday
            )
        )

        dayLabels.clear()
        dayLabels.addAll(
            listOf(
                mBinding.tvSundayLabel to mBinding.tvSundayDate,
                mBinding.tvMondayLabel to mBinding.tvMondayDate,
                mBinding.tvTuesdayLabel to mBinding.tvTuesdayDate,
                mBinding.tvWednesdayLabel to mBinding.tvWednesdayDate,
                mBinding.tvThursdayLabel to mBinding.tvThursdayDate,
                mBinding.tvFridayLabel to mBinding.tvFridayDate,
                mBinding.tvSaturdayLabel to mBinding.tvSaturdayDate
            )
        )

        dotViews.clear()
        dayColumns.forEach { column ->
            val dotView = column.getChildAt(2) // dot is third child
            dotViews.add(dotView)
        }

        val today = Calendar.getInstance()
        val weekStart = Calendar.getInstance().apply {
            val currentDayOfWeek = today.get(Calendar.DAY_OF_WEEK)
            // Steps back to Sunday: Wednesday has DAY_OF_WEEK 4 and SUNDAY is 1, so it moves back
            // 3 days, while a Sunday moves back 0. The current time of day is kept.
            val daysFromSunday = (currentDayOfWeek - Calendar.SUNDAY + 7) % 7
            add(Calendar.DAY_OF_MONTH, -daysFromSunday)
            // Then shifts by whole weeks, so an offset of -1 gives the previous Sunday.
            add(Calendar.WEEK_OF_YEAR, weekOffset)
        }

        weekDates.clear()
        var selectedPosition = -1
        var selectedCalendar: Calendar? = null
        dayColumns.forEachIndexed { index, column ->
            val dayCalendar = weekStart.clone() as Calendar
            dayCalendar.add(Calendar.DAY_OF_MONTH, index)
            // weekDates gets its own copy, while the click listener and the initial highlight
            // receive dayCalendar itself.
            weekDates.add(dayCalendar.clone() as Calendar)

            val dayOfMonth = dayCalendar.get(Calendar.DAY_OF_MONTH)
            // Pads single-digit days, so 7 shows as 07.
            val dateText = if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth.toString()
            dayLabels[index].second.text = dateText

            column.setOnClickListener(DayClickListener(this, index, dayCalendar))

            // The current week preselects today, and any other week preselects its Sunday at index
            // 0.
            if (weekOffset == 0) {
                val isToday = dayCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                        dayCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                if (isToday) {
                    selectedPosition = index
                    selectedCalendar = dayCalendar
                }
            } else {
                if (index == 0) {
                    selectedPosition = index
                    selectedCalendar = dayCalendar
                }
            }
        }

        // selectedPosition stays -1 only if no column matched, and then nothing is highlighted and
        // onDateSelected is not called.
        if (selectedPosition != -1) {
            highlightDay(selectedPosition, selectedCalendar!!)
        }
        updateDotVisibility()
    }

    /**
     * Marks only the column at index as selected with white text and greys the rest, then passes
     * selectedCalendar to onDateSelected. An index outside 0 to 6 greys every column but still
     * fires the callback.
     */
    fun highlightDay(index: Int, selectedCalendar: Calendar) {
        dayColumns.forEachIndexed { i, column ->
            column.isSelected = i == index
            if (i == index) {
                dayLabels[i].first.setTextColor(Color.WHITE)
                dayLabels[i].second.setTextColor(Color.WHITE)
            } else {
                dayLabels[i].first.setTextColor(Color.parseColor("#99848484"))
                dayLabels[i].second.setTextColor(resources.getColor(R.color.lucky_text_gray, null))
            }
        }
        onDateSelected?.invoke(selectedCalendar)
    }

    fun updateDotVisibility() {
        if (weekDates.isEmpty()) return
        if (dotViews.isEmpty()) return

        weekDates.forEachIndexed { index, date ->
            val year = date.get(Calendar.YEAR)
            val month = date.get(Calendar.MONTH) + 1
            val day = date.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH counts from 0, hence the +1, and every field is zero-padded because
            // fortune dates are compared as exact strings.
            val dateString = String.format("%04d-%02d-%02d", year, month, day)

            // A null response or a null list counts as no fortune. Days without one use INVISIBLE
            // rather than GONE, so the column keeps its space.
            val hasFortune = fortuneResp?.dailyFortunes?.any { it.date == dateString } ?: false

            if (index < dotViews.size) {
                dotViews[index].visibility = if (hasFortune) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Highlights the first week day that matches targetDate by year and day of year, then stops. A
     * date outside this week changes nothing and fires no callback.
     */
    fun selectDate(targetDate: Calendar) {
        weekDates.forEachIndexed { index, date ->
            val isSameDay = date.get(Calendar.YEAR) == targetDate.get(Calendar.YEAR) &&
                    date.get(Calendar.DAY_OF_YEAR) == targetDate.get(Calendar.DAY_OF_YEAR)
            if (isSameDay) {
                highlightDay(index, date)
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // For the current week, returning to the screen moves the selection back to today,
        // replacing any day tapped earlier.
        if (weekOffset == 0) {
            selectDate(Calendar.getInstance())
        }
        updateDotVisibility()
    }

    companion object {
        private const val KEY_WEEK_OFFSET = "week_offset"
    }
}
