package com.torlavel.chat.entity

/**
 * ChatMsgType
 */
enum class ChatMsgType(val value: Int) {
    // region 用户消息
    /**
     * 用户文本
     */
    Text(value = 1),

    /**
     * 工具
     */
    Tool(value = 2),

    /**
     * 图片
     */
    Image(value = 3),

    /**
     * Emoji
     */
    Emoji(value = 4),
    // endregion

    // region 系统消息
    /**
     * 系统时间
     */
    SystemTimeLine(value = 51),

    /**
     * 系统图片
     */
    SystemImg(value = 52),

    /**
     * 系统消息
     */
    SystemText(value = 53);
    // endregion

    companion object {
        /**
         * 根据数值获取消息类型
         */
        fun fromValue(value: Int): ChatMsgType {
            // Any unknown or future value decodes as Text, e.g. 99 yields Text, so server
            // additions degrade to text display rather than failing. values() builds a new array
            // on each call.
            return values().firstOrNull { it.value == value } ?: Text
        }
    }
}
