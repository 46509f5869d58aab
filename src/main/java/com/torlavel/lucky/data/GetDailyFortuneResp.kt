/*
 * Response body wrapping a single daily fortune returned by the server.
 */
package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

data class GetDailyFortuneResp(
    @SerializedName("daily_fortune")
    val dailyFortune: DailyFortune
)
