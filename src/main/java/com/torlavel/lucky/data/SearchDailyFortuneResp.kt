package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

/**
 * 搜索每日运势响应
 */
data class SearchDailyFortuneResp(
    @SerializedName("daily_fortunes")
    val dailyFortunes: List<DailyFortune>
)
