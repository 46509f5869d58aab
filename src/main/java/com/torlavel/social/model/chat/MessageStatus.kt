package com.torlavel.social.model.chat

/**
 * 消息状态枚举
 */
enum class MessageStatus(val value: Int) {
    /** 待发送 */
    PENDING(0),

    /** 发送中 */
    SENDING(1),

    /** 已发送 */
    SENT(2),

    /** 发送失败 */
    FAILED(3),

    /** 媒体上传中 */
    UPLOADING(4),

    /** 媒体上传失败 */
    UPLOAD_FAILED(5),

    /** 被拒绝/阻止 */
    BLOCKED(6),

    /** 重发中 */
    RESENDING(7);

    /**
     * Maps each wire value to its status; an unknown number yields null from the map, and values
     * must stay unique.
     */
    companion object {
        /** 数值到消息状态的映射 */
        @JvmField
        val map = values().associateBy { it.value }
    }
}
