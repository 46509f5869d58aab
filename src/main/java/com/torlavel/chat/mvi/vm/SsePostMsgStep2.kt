package com.torlavel.chat.mvi.vm

import event.ChatEvent.BatchSendRequest

/**
 * 步骤 2: SSE发送批处理消息
 */
private suspend fun ChatViewModel.ssePostMsgStep2(currentSendingMessages: List<String>): BatchSendRequest {
    // 准备发送请求
    return BatchSendRequest(currentSendingMessages, false)
}
