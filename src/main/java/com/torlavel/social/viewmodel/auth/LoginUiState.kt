package com.torlavel.social.viewmodel.auth

import androidx.compose.ui.text.input.TextFieldValue

/**
 * 登录页面合并状态
 */
data class LoginUiState(
    // 当前登录步骤
    val currentStep: LoginStep = LoginStep.PHONE_INPUT,

    // 手机号输入状态
    val phoneNumber: TextFieldValue = TextFieldValue(""),
    val isSendingSms: Boolean = false,

    // 短信验证状态
    val smsCode: TextFieldValue = TextFieldValue(""),
    val countdownSeconds: Int = 0,
    val isVerifyingSms: Boolean = false,

    // 填写邀请码状态
    val applyReferralUrl: String = "", // 申请邀请码的URL
    val referralCode: TextFieldValue = TextFieldValue(""),
    val isVerifyingReferral: Boolean = false,
) {
    /**
     * 检查手机号是否可以发送短信
     */
    val canSendSms: Boolean
        get() = phoneNumber.text.length == 11

    /**
     * 检查短信验证码是否可以验证
     */
    val canVerifySms: Boolean
        get() = smsCode.text.length == 6

    /**
     * 检查邀请码是否可以验证
     */
    val canVerifyReferral: Boolean
        get() = referralCode.text.isNotBlank()
}
