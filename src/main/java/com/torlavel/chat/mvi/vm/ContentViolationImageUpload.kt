/*
 * Builds the upload-state event for an image task rejected for its content, with progress reset to
 * zero.
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.entity.ImageUploadStatus
import com.torlavel.chat.entity.ImageUploadTask
import event.ChatEvent.ImageUploadState

internal fun contentViolationImageUpload(task: ImageUploadTask) =
    ImageUploadState(task.id, 0f, ImageUploadStatus.CONTENT_VIOLATION)
