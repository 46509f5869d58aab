package com.torlavel.chat.mvi.vm

import event.ChatEvent.BatchSendRequest

/**
 * onFailure回调的批量发送批次控制意图
 */
internal suspend fun sseCallbackOnFailureBatch(
        currentSendingMessages: List<String>
) = BatchSendRequest(currentSendingMessages, false)
