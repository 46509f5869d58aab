/*
 * Holds the draw-card screen's state as pairs of private MutableLiveData and public read-only
 * LiveData, and saves the chosen card as today's fortune through LuckyRepository. saveDailyFortune
 * runs in viewModelScope and raises isLoading around the repository call. It maps an OkResult or a
 * thrown exception onto saveResult and errorMessage. resetSaveResult clears both, so the screen
 * can react to the next save. addCard adds to the selected cards, and initializeData stores one
 * draw's three strings.
 */
package com.torlavel.lucky.mvi.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.basiclib.base.vm.BaseViewModel
import com.android.basiclib.bean.OkResult
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.lucky.repository.LuckyRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

class DrawCardViewModel:BaseViewModel() {

    private val luckyRepository = LuckyRepository()
    
    // 结果状态
    private val _saveResult = MutableLiveData<Boolean>()
    val saveResult: LiveData<Boolean> = _saveResult
    
    // 加载状态
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    
    // 错误信息
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage
    
    // 标题
    private val _title = MutableLiveData("请抽牌")
    val title: LiveData<String> = _title
    
    // 单抽的结果：结果（牌阵.正逆位.牌名）、牌义、领域
    private val _drawResult = MutableLiveData<List<String>>()
    val drawResult: LiveData<List<String>> = _drawResult

    // 已选择的卡牌
    private val _selectCardCount = MutableLiveData<List<TarotCard>>(emptyList())
    val selectCardCount: LiveData<List<TarotCard>> = _selectCardCount
    
    /**
     * 添加已选择的卡牌
     */
    fun addCard(card: TarotCard) {
        // Builds a new list instead of changing the old one, so observers get a new value each
        // time; a null current value counts as empty.
        _selectCardCount.value = (_selectCardCount.value ?: emptyList()) + card
    }
    
    /**
     * 重置保存结果
     */
    fun resetSaveResult() {
        // Nulls rather than false, so an observer can tell "no save yet" from a failed save.
        _saveResult.value = null
        _errorMessage.value = null
    }
    
    /**
     * 设置标题
     */
    fun setTitle(title: String) {
        _title.value = title
    }


    /**
     * 记下单抽的结果，抽牌页显示它
     */
    fun initializeData(result: String, desc: String, area: String) {
        // Observers read by position: 0 is the result, 1 the meaning, 2 the area.
        _drawResult.value = listOf(result, desc, area)
    }

    /**
     * Whether this draw is charged. Tarot draws are not counted here (the tarot ability shows
     * 次数不限), so it never is.
     */
    fun getChargeFlag(): Boolean = false

    /**
     * 保存每日运势
     */
    fun saveDailyFortune(selectedCard: TarotCard) {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                // 获取当前日期（格式：yyyy-MM-dd）
                val date = Calendar.getInstance().time
                // The date uses the device's current time zone and ASCII digits, so the saved day
                // follows the phone's clock.
                val dateString = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
                
                // 调用 Repository 保存每日运势
                val result = luckyRepository.saveDailyFortune(dateString, selectedCard)
                when (result) {
                    is OkResult.Success -> {
                        _saveResult.value = true
                    }
                    is OkResult.Error -> {
                        _saveResult.value = false
                        // An exception without a message falls back to the fixed text, so
                        // errorMessage is never null on failure.
                        _errorMessage.value = result.exception.message ?: "保存失败"
                    }
                }
            } catch (e: Exception) {
                // Failures thrown by the repository call end up in the same two fields as an
                // OkResult.Error.
                e.printStackTrace()
                _saveResult.value = false
                _errorMessage.value = e.message ?: "保存失败"
            } finally {
                // Runs after success, Error and a caught exception alike, so the loading indicator
                // is cleared on each path.
                _isLoading.value = false
            }
        }
    }
}
