package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Every credential field defaults to null, so a request normally fills only the fields matching
 * its loginType plus optional extras such as inviteCode.
 */
data class LoginRequest(
    @u3007Ooo("login_type")
    val loginType: Int,

    @u3007Ooo("phone_number_token")
    val phoneNumberToken: String? = null,

    @u3007Ooo("jiguang_phone_number_token")
    val jiguangPhoneNumberToken: String? = null,

    @u3007Ooo("apple_id")
    val appleId: String? = null,

    @u3007Ooo("wechat_login_code")
    val wechatLoginCode: String? = null,

    @u3007Ooo("sms_phone_number")
    val smsPhoneNumber: String? = null,

    @u3007Ooo("sms_code")
    val smsCode: String? = null,

    @u3007Ooo("invite_code")
    val inviteCode: String? = null,

    @u3007Ooo("jpush_rid")
    val jpushRid: String? = null,

    @u3007Ooo("oaid")
    val oaid: String? = null,
)
