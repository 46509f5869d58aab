package com.torlavel.chat.entity

/**
 * 消息条目类型
 */
enum class EntryType(val value: Int) {
    /**
     * Each entry carries its own Int code, separate from its declaration order.
     */
    Text(1),    // 文本
    Image(2),   // 图片
    Tool(3),    // 工具
    System(4)   // 系统
}
