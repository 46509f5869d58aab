/*
 * Request body asking for the explanation of one question type on a date.
 */
package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

data class ExplainDailyFortuneReq(
    @SerializedName("date")
    val date: String,
    @SerializedName("question_type")
    val questionType: Int
)
