/*
 * Turns an exception into a failure toast; a null message prints as "null".
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.ToastMessage

/**
 * 步骤 8: 图片上传出现异常
 */
private suspend fun ChatViewModel.UploadAndSendImagesStep8(e: Exception): ToastMessage {
    return ToastMessage(
            "图片上传失败：${e.message}"
        )
}
