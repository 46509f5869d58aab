package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * The data field is nullable, so read code and msg before using it.
 */
data class GenerateUserDemandPromptResp(
    @u3007Ooo("code")
    val code: Int,
    @u3007Ooo("msg")
    val msg: String,
    @u3007Ooo("data")
    val data: GenerateUserDemandPromptRespData?,
)
