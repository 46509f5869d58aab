package com.android.basiclib.listener

import logging.AppLogger
import android.util.Log

object LogSanitizer {
/**
 * 截取前 64 个字符,只保留字母、数字、'_' 和 '-';结果为空白时返回 "unknown".
 */
fun sanitizeForLog(raw: String): String =
    raw.take(64).filter { ch -> ch.isLetterOrDigit() || ch == '_' || ch == '-' }.ifBlank { "unknown" }

/**
 * 业务码 10005 表示登录失效:
 * 记录 stage=requested 日志,并通过 [LoginExpiredDispatcher] 的 admission 请求强制登出.
 */
internal fun handleLoginExpired(code: Int?, source: String) {
    // Any code other than 10005, including null, is ignored.
    if (code != 10005) return
    // Example: "api/user?x" becomes "apiuserx". Only the sanitized value is logged and passed on.
    val safeSource = sanitizeForLog(source)
    AppLogger.log("LoginExpired", "stage=requested businessCode=$code source=$safeSource", priority = Log.INFO)
    LoginExpiredDispatcher.admission.requestForcedLogout(safeSource)
}
}
