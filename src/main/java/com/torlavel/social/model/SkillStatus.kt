package com.torlavel.social.model

/**
 * The int value is the wire code; renumbering an entry changes persisted meaning.
 */
enum class SkillStatus(val value: Int) {
    Public(1),    // 公开
    Private(2),   // 仅自己可见
    Deleted(3),   // 删除
}
