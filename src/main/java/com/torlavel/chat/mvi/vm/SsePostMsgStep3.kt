/*
 * Returns the NoviceStreamComplete event; it reads no input or state.
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceStreamComplete

/**
 * 步骤 3: SSE流式对话完成
 */
private suspend fun ChatViewModel.ssePostMsgStep3(): NoviceStreamComplete {
    return NoviceStreamComplete
}
