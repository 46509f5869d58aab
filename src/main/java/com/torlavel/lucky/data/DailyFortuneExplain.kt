/*
 * Gson model of one explanation, tying a question type code and name to its title and text.
 */
package com.torlavel.lucky.data

import com.google.gson.annotations.SerializedName

data class DailyFortuneExplain(
    @SerializedName("question_type")
    val questionType: Int,
    @SerializedName("explain")
    val explain: String,
    @SerializedName("question_name")
    val questionName: String,
    @SerializedName("explain_title")
    val explainTitle: String
)
