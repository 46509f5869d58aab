/*
 * Response envelope with a code, a message and a data payload that may be null.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class GenerateUserDemandPromptResp(
    @SerializedName("code")
    val code: Int,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("data")
    val data: GenerateUserDemandPromptRespData?,
)
