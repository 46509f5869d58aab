/*
 * Wraps only the count of policy-flagged uploads in an UploadViolations event, so two flagged
 * tasks give UploadViolations(2).
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.entity.ImageUploadTask
import event.ChatEvent.UploadViolations

/**
 * 步骤 7: 图片触发审核策略
 */
private suspend fun ChatViewModel.UploadAndSendImagesStep7(violationUploads: List<ImageUploadTask>,): UploadViolations {
    return UploadViolations(
            violationUploads.size
        )
}
