package com.torlavel.social.model

/**
 * Ops are sent by int value, so codes one to four must stay stable.
 */
enum class SkillSuggestionOp(val value: Int) {
    Create(1),   // 新建
    Update(2),   // 更新
    Delete(3),   // 删除
    Merge(4),    // 合并
}
