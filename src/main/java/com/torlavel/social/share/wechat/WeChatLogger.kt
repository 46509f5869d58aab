package com.torlavel.social.share.wechat

import android.util.Log
import logging.AppLogger

/** The log of the WeChat share flow; its lines go to the app log. */
internal object WeChatLogger {
    fun log(tag: String, message: String, priority: Int = Log.INFO) {
        AppLogger.log(tag, message, priority = priority)
    }
}
