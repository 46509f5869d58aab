package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Holds the single prompt string returned under the "prompt" key.
 */
data class GenerateUserDemandPromptRespData(
    @u3007Ooo("prompt")
    val prompt: String,
)
