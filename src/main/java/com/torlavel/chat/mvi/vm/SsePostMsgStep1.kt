/*
 * Returns the NoviceChatRequest event as-is; it takes no input.
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceChatRequest

/**
 * 步骤 1: SSE发送初始化消息
 */
private suspend fun ChatViewModel.ssePostMsgStep1(): NoviceChatRequest {
    return NoviceChatRequest
}
