/*
 * Carries a login call's body under the snake_case wire names given by SerializedName; only
 * loginType must be passed.
 */
package com.torlavel.auth.bean

import com.google.gson.annotations.SerializedName

/**
 * loginType is a plain Int, such as a LoginType value; every other field defaults to null.
 */
data class LoginRequest(
    @SerializedName("login_type")
    val loginType: Int,

    @SerializedName("phone_number_token")
    val phoneNumberToken: String? = null,

    @SerializedName("apple_id")
    val appleId: String? = null,

    @SerializedName("wechat_login_code")
    val wechatLoginCode: String? = null,

    @SerializedName("sms_phone_number")
    val smsPhoneNumber: String? = null,

    @SerializedName("sms_code")
    val smsCode: String? = null,

    @SerializedName("invite_code")
    val inviteCode: String? = null,
)
