package com.torlavel.lucky.data

import serialization.SerializedName

/**
 * The daily fortune is fetched by its id, not by its date.
 */
data class GetDailyFortuneReq(
    @SerializedName("daily_fortune_id")
    val dailyFortuneId: String
)
