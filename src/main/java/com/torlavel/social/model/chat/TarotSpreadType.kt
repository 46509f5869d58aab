package com.torlavel.social.model.chat

/**
 * 塔罗牌牌阵类型枚举
 */
enum class TarotSpreadType(val value: Int) {
    /** 通用 */
    General(1),

    /** 决策 */
    DecisionMaking(2),

    /** 时间箭头 */
    TimeArrow(3),

    /** 圣三角 */
    HolyTriangle(4)
}
