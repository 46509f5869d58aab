package com.android.basiclib.auth.model

import userinfo.AuthCredentialSnapshot
import serialization.SerializedName

/**
 * Fields are non-null, so a response missing them fails when used.
 */
data class LoginRespData(
    @SerializedName("token")
    val token : String,


    @SerializedName("user_info")
    val userInfo: AuthCredentialSnapshot,

    @SerializedName("is_new_user")
    val isNewUser: Boolean
)
