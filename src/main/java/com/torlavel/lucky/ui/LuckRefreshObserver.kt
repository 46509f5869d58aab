package com.torlavel.lucky.ui

import androidx.lifecycle.Observer
import logging.TaraLogger
import android.util.Log

/**
 * Reloads the luck data for the selected date when a refresh event arrives.
 */
class LuckRefreshObserver(private val fragment: LuckyFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        LuckyFragment.Companion
        TaraLogger.log("LuckyFragment", "收到刷新日运数据事件", null, Log.INFO)
        // Start and end both use the selected date, so the search covers a single day.
        val time = fragment.selectedDate.time
        val endTime = fragment.selectedDate.time
        fragment.viewModel.searchLuck(time, endTime)
        // The week view is reloaded along with the single day.
        fragment.loadWeekLuck()
    }
}
