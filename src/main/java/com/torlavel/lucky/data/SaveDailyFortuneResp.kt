package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

/**
 * 保存每日运势响应
 */
data class SaveDailyFortuneResp(
    @SerializedName("daily_fortune_id")
    val dailyFortuneId: String,
    
    @SerializedName("tarot_cards")
    val tarotCards: List<TarotData>
)
