/*
 * Request body identifying a stored daily fortune by its id.
 */
package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

data class GetDailyFortuneReq(
    @SerializedName("daily_fortune_id")
    val dailyFortuneId: String
)
