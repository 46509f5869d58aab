/*
 * Builds a fixed toast event telling the user to wait for the current upload.
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.ToastMessage

/**
 * 步骤 2: 图片上传正在处理消息
 */
private suspend fun ChatViewModel.UploadAndSendImagesStep2(): ToastMessage {
    return ToastMessage(
            "请等待当前图片上传完成"
        )
}
