/*
 * View model of the fortune page. It loads fortunes through LuckyRepository and publishes them as
 * LiveData: the selected day's result and tempDailyFortune, the week's results for the calendar,
 * the question type whose explanation just succeeded, and a one-shot event at each local midnight.
 * A failed request changes nothing, so the page keeps its last data.
 */
package com.torlavel.lucky.mvi.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.basiclib.base.vm.BaseViewModel
import com.android.basiclib.bean.OkResult
import com.torlavel.lucky.data.DailyFortune
import com.torlavel.lucky.data.SearchDailyFortuneResp
import com.torlavel.lucky.repository.LuckyRepository
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LuckyViewModel : BaseViewModel() {

    /**
     * The repository is created here directly rather than passed in.
     */
    private val luckyRepository = LuckyRepository()

    // 所选日期的日运
    private val _dailyLuck = MutableLiveData<SearchDailyFortuneResp>()
    val dailyLuck: LiveData<SearchDailyFortuneResp> = _dailyLuck

    // 所选周的日运（日历小圆点）
    private val _weekData = MutableLiveData<SearchDailyFortuneResp>()
    val weekData: LiveData<SearchDailyFortuneResp> = _weekData

    // 请求解读的问题类型，-1 表示没有
    private val _explainStatus = MutableLiveData(-1)
    val explainStatus: LiveData<Int> = _explainStatus

    // 新的一天到来
    private val _onNewDayArrived = MutableLiveData<SingleEvent<Unit>>()
    val onNewDayArrived: LiveData<SingleEvent<Unit>> = _onNewDayArrived

    /** The fortune last loaded for the selected date, read once the burn animation ends. */
    var tempDailyFortune: DailyFortune? = null
        private set

    init {
        // This loop runs for the view model's whole life and ends when viewModelScope is
        // cancelled. Each wait is computed afresh after an emission, so a late wake-up does not
        // shift the following midnights.
        viewModelScope.launch {
            while (true) {
                delay(millisUntilNextDay())
                _onNewDayArrived.value = SingleEvent(Unit)
            }
        }
    }

    /** Called once the fly-in animation has shown tempDailyFortune: it is consumed. */
    fun updateTempDailyFortune() {
        tempDailyFortune = null
    }

    fun clearExplainStatus() {
        _explainStatus.value = -1
    }

    /**
     * 获取指定日期区间的日运；失败时保持原值
     */
    fun searchLuck(fromDate: Date, toDate: Date) {
        viewModelScope.launch {
            val result = luckyRepository.searchLuck(fromDate, toDate)
            if (result is OkResult.Success) {
                // This is set before the LiveData, so an observer reacting to dailyLuck already
                // sees it. An empty fortune list sets it to null.
                tempDailyFortune = result.data.dailyFortunes.firstOrNull()
                // Overlapping searches are not ordered: whichever finishes last decides the shown
                // value.
                _dailyLuck.value = result.data
            }
        }
    }

    /**
     * 请求某一天某个问题的解读；成功后记下问题类型（页面据此以打字效果显示），并重新加载当天的日运
     */
    fun explainDailyFortune(date: Date, questionType: Int) {
        viewModelScope.launch {
            val result = luckyRepository.explainLuck(date, questionType)
            if (result is OkResult.Success) {
                // The status is set first, and the day is then reloaded in a new coroutine, so the
                // page learns the question type before the refreshed fortune arrives.
                _explainStatus.value = questionType
                searchLuck(date, date)
            }
        }
    }

    /**
     * This sends the same request as searchLuck but feeds only weekData and leaves
     * tempDailyFortune alone.
     */
    fun searchWeekLuck(fromDate: Date, toDate: Date) {
        viewModelScope.launch {
            val result = luckyRepository.searchLuck(fromDate, toDate)
            if (result is OkResult.Success) {
                _weekData.value = result.data
            }
        }
    }

    private fun millisUntilNextDay(): Long {
        val now = Calendar.getInstance()
        val next = (now.clone() as Calendar).apply {
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Example: at 23:30:00.000 the next local midnight is 30 minutes away, giving 1,800,000
        // ms.
        return next.timeInMillis - now.timeInMillis
    }
}
