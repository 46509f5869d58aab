package com.torlavel.social.viewmodel.auth

/**
 * 登录步骤
 */
enum class LoginStep {
    /**
     * Steps run in this order; REFERRAL_CODE only follows a verified SMS code.
     */
    PHONE_INPUT,    // 手机号输入步骤
    SMS_VERIFY,     // 短信验证步骤
    REFERRAL_CODE,  // 填写邀请码步骤
}
