package com.torlavel.chat.mvi.vm

import intent.ChatIntent.ShowError

/**
 * 图片文件缺失的错误结果
 */
internal suspend fun retrySingleImageUploadMissing()
        = ShowError("图片文件不存在，无法重试")
