/*
 * Gson login request body in which only loginType is required. Every other field defaults to null,
 * so a caller sets just the fields its login path uses.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

/**
 * loginType is a plain Int, and LoginType.value supplies matching codes, so SMS_CODE gives 4.
 */
data class LoginRequest(
    @SerializedName("login_type")
    val loginType: Int,

    @SerializedName("phone_number_token")
    val phoneNumberToken: String? = null,

    @SerializedName("jiguang_phone_number_token")
    val jiguangPhoneNumberToken: String? = null,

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

    @SerializedName("jpush_rid")
    val jpushRid: String? = null,

    @SerializedName("oaid")
    val oaid: String? = null,
)
