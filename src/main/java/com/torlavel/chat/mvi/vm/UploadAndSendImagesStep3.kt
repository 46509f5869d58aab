/*
 * Wraps one prepared image message in an ImageReady event for the caller.
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.ImageMessage
import event.ChatEvent.ImageReady

/**
 * 步骤 3: 图片准备就绪
 */
private suspend fun ChatViewModel.UploadAndSendImagesStep3(message: ImageMessage): ImageReady {
    return ImageReady(message)
}
