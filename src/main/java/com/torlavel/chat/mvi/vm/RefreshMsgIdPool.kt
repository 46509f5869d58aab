/*
 * Clears the MsgIdManager pool, then preloads message IDs again, and logs the refresh under the
 * ChatViewModel tag.
 */
package com.torlavel.chat.mvi.vm

import android.util.Log

import com.torlavel.chat.repository.MsgIdManager

import kotlinx.coroutines.CoroutineScope

/**
 * 刷新MsgId池的副作用
 */
internal suspend fun CoroutineScope.refreshMsgIdPool() {
    MsgIdManager.clearPool()
    MsgIdManager.preloadMsgIds()
    Log.d("ChatViewModel", "MsgId池已刷新")
}
