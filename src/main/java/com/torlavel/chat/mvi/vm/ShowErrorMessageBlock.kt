/*
 * Wraps the given text message in a ShowErrorMessage chat event without further processing.
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.TextMessage
import event.ChatEvent.ShowErrorMessage

/**
 * 显示错误消息
 */
private suspend fun ChatViewModel.showErrorMessage(errorMessage: TextMessage): ShowErrorMessage {
    return ShowErrorMessage(errorMessage)
}
