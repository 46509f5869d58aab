package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

/**
 * 塔罗牌数据
 */
data class TarotData(
    @SerializedName("name")
    val name: String,
    
    @SerializedName("direction")
    val direction: Int,
    
    @SerializedName("daily_fortune_explain")
    val dailyFortuneExplain: String?,
    
    @SerializedName("daily_fortune_golden_sen")
    val dailyFortuneGoldenSen: String?
)
