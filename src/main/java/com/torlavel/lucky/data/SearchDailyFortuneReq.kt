package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

/**
 * 搜索每日运势请求
 */
data class SearchDailyFortuneReq(
    @SerializedName("lower_date")
    val lowerDate: String,
    
    @SerializedName("upper_date")
    val upperDate: String
)
