package com.torlavel.auth.bean

import u656cu5f3au5f3au6c11u660eu6cd5.JsonName

/**
 * Only loginType is required; the remaining fields default to null, and which one to fill depends
 * on the LoginType value sent in loginType.
 */
data class LoginRequest(
    @JsonName("login_type")
    val loginType: Int,

    @JsonName("phone_number_token")
    val phoneNumberToken: String? = null,

    @JsonName("apple_id")
    val appleId: String? = null,

    @JsonName("wechat_login_code")
    val wechatLoginCode: String? = null,

    @JsonName("sms_phone_number")
    val smsPhoneNumber: String? = null,

    @JsonName("sms_code")
    val smsCode: String? = null,

    @JsonName("invite_code")
    val inviteCode: String? = null,
)
