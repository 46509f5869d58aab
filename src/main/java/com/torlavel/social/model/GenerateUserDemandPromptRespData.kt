/*
 * Holds the prompt text read from the "prompt" JSON field.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class GenerateUserDemandPromptRespData(
    @SerializedName("prompt")
    val prompt: String,
)
