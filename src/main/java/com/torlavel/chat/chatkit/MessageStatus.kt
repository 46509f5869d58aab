package com.torlavel.chat.chatkit

/**
 * The constant names are what ImageMessage writes to a Parcel, so renaming one breaks reading
 * saved parcels.
 */
enum class MessageStatus {
    SENDING,      // 发送中
    UPLOADING,    // 上传中
    SUCCESS,      // 已发送/已送达
    FAILED,       // 发送失败
    CONTENT_VIOLATION // 内容违规
}
