/*
 * Wraps the carrier verification SDK for one-tap login. initSdk must run first, and its callback
 * records whether initialization succeeded. login refuses with an error message until then.
 * Results reach the caller as a token or a message, never both.
 */
package com.torlavel.auth.manager

import android.content.Context
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.VerifyListener
import javax.inject.Inject
import logging.AppLogger

/**
 * 一键登录（运营商认证）：SDK 初始化成功后才发起认证，否则回调 null，由调用方改用短信登录
 */
class AliLoginManager @Inject constructor() {

    /**
     * Written from the SDK's init callback and read by login, so it is volatile. It stays false
     * until a callback reports the success code.
     */
    @Volatile
    private var sdkReady = false

    fun initSdk(context: Context) {
        JVerificationInterface.init(context.applicationContext) { code, _ ->
            sdkReady = code == CODE_INIT_SUCCESS
            AppLogger.i(TAG, "verificationInit result=callback code=$code")
        }
    }

    /** callback(token, null) on success, callback(null, message) otherwise. */
    fun login(context: Context, callback: (String?, String?) -> Unit) {
        if (!sdkReady) {
            callback(null, "one-tap login is not available")
            return
        }
        JVerificationInterface.loginAuth(context, VerifyListener { code, content, _, _ ->
            AppLogger.i(TAG, "loginAuth result=callback code=$code")
            // Any code other than the success code passes the SDK's content as the error message,
            // so the token stays null.
            if (code == CODE_LOGIN_SUCCESS) callback(content, null) else callback(null, content)
        })
    }

    companion object {
        private const val TAG = "AliLoginManager"
        private const val CODE_INIT_SUCCESS = 8000
        private const val CODE_LOGIN_SUCCESS = 6000
    }
}
