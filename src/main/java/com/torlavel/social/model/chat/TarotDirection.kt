package com.torlavel.social.model.chat

/**
 * 塔罗牌方向枚举
 */
enum class TarotDirection(val value: Int) {
    /** 正位 */
    Pos(1),

    /** 逆位 */
    Neg(2)
}
