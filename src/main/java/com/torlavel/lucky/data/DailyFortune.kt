/*
 * Gson model of one day's fortune: its date, drawn tarot cards, optional per-question
 * explanations, optional id and creation time.
 */
package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

data class DailyFortune(
    @SerializedName("date")
    val date: String,
    @SerializedName("create_time")
    val createTime: Long?,
    @SerializedName("daily_fortune_id")
    val dailyFortuneId: String?,
    @SerializedName("explain")
    val explain: List<DailyFortuneExplain>?,
    @SerializedName("tarot_cards")
    val tarotCards: List<TarotData>
)
