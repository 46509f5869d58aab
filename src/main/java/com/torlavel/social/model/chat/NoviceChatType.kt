package com.torlavel.social.model.chat

/**
 * 新手消息类型枚举
 */
enum class NoviceChatType(val value: Int) {
    /** 圈外人介绍 */
    CrossChatIntro(1),

    /** tara net bar 推荐 */
    SearchTaraNetBar(2)
}
