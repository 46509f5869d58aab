package com.torlavel.social.model

/**
 * 互动类型枚举，(用户与用户互动）
 */
enum class UserInteractionType(val value: Int) {
    /**
     * The value is the wire code; reordering entries does not change it.
     */
    Like(1),           // 喜欢/点赞
    Dislike(2),        // 不喜欢
    Follow(3),         // 关注
    DispatchTara(4),   // 带Tara互动
    Mention(5),
    ;
}
