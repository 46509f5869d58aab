/*
 * Request body wrapping a complete daily fortune to be saved.
 */
package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

data class SaveDailyFortuneReq(
    @SerializedName("daily_fortune")
    val dailyFortune: DailyFortune
)
