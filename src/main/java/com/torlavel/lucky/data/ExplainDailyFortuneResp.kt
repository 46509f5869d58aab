package com.torlavel.lucky.data

import serialization.SerializedName

/**
 * The response holds only the explanation text for the requested question.
 */
data class ExplainDailyFortuneResp(
    @SerializedName("explain")
    val explain: String
)
