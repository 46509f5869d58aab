package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.BaseMessage

import event.ChatEvent.AssistantMessageResult

/**
 * 处理AI回复结果的意图
 */
internal suspend fun handleAssistantMessageResult(baseMessage: BaseMessage)
        = AssistantMessageResult(baseMessage)
