/*
 * Spread layouts, each with a numeric code and Chinese display label.
 */
package com.torlavel.chat_api.enums

enum class TarotSpreadType(val value: Int, val description: String) {
    General(1, "无牌阵"),
    DecisionMaking(2, "二选一牌阵"),
    TimeArrow(3, "时间之箭"),
    HolyTriangle(4, "圣三角");

    /**
     * Names match ignoring case but descriptions only exactly, so "holytriangle" yields
     * HolyTriangle.
     */
    companion object {
        /** 按名称或描述取得牌阵，未知时为无牌阵 */
        fun fromString(value: String): TarotSpreadType =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) || it.description == value } ?: General
    }
}
