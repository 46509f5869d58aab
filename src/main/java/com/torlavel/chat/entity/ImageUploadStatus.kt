package com.torlavel.chat.entity

/**
 * 图片上传状态枚举
 */
enum class ImageUploadStatus {
    IDLE,      // 空闲状态
    UPLOADING, // 上传中
    SUCCESS,   // 上传成功
    FAILED,    // 失败
    /**
     * Kept apart from FAILED so a rejected image can be told from a failed upload.
     */
    CONTENT_VIOLATION // 内容违规
}
