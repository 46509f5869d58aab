package com.torlavel.chat.mvi.vm

import event.ChatEvent.BatchSendRequest

/**
 * 调度待发送消息的意图
 */
internal suspend fun dispatchPendingTextBatch(
        sentTextMessages: List<String>
) = BatchSendRequest(sentTextMessages, true)
