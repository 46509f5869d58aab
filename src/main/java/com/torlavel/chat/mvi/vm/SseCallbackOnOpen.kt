package com.torlavel.chat.mvi.vm

import event.ChatEvent.BatchSendRequest

/**
 * onOpen回调的发送批次意图
 */
internal suspend fun sseCallbackOnOpen(
        currentSendingMessages: List<String>
) = BatchSendRequest(currentSendingMessages, true)
