package com.torlavel.chat.mvi.vm

import event.ChatEvent.ChatError

/**
 * 图片文件缺失的错误结果
 */
internal suspend fun retrySingleImageUploadMissing()
        = ChatError("图片文件不存在，无法重试")
