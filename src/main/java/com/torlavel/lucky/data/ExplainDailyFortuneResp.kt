/*
 * Response body carrying a single explanation text returned by the server.
 */
package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

data class ExplainDailyFortuneResp(
    @SerializedName("explain")
    val explain: String
)
