/*
 * Requests 100 message ids and swaps them into MsgIdManager's list on success. The generating flag
 * is cleared whether the request succeeds or fails.
 */
package com.torlavel.social.manager

import kotlinx.coroutines.CoroutineScope
import logging.AppLogger

internal suspend fun CoroutineScope.generateMsgIds() {
    MsgIdManager.repository.generateMsgIds(100).onSuccess { data ->
        AppLogger.log(tag = "MsgIdManager", message = "generating message id success, size: ${data.msgId.size}")
        // Clearing first makes the new batch replace the old list rather than extend it.
        MsgIdManager.msgIds.clear()
        MsgIdManager.msgIds.addAll(data.msgId)
        MsgIdManager.generating.set(false)
    }.onFailure { e ->
        AppLogger.log(tag = "MsgIdManager", message = "generating message id fail", throwable = e)
        MsgIdManager.generating.set(false)
    }
}
