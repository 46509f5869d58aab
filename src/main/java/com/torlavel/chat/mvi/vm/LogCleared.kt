/*
 * Writes a debug log line under the ChatViewModel tag when the component is destroyed.
 */
package com.torlavel.chat.mvi.vm

import android.util.Log

import kotlinx.coroutines.CoroutineScope

/**
 * 日志：组件销毁
 */
internal suspend fun CoroutineScope.logCleared() {
    Log.d("ChatViewModel", "组件被销毁，如有待发送消息会由统一调度处理")
}
