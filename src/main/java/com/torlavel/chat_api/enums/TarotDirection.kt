/*
 * Two card orientations, each with a numeric code and Chinese label.
 */
package com.torlavel.chat_api.enums

// 枚举类，表示塔罗牌的方向
enum class TarotDirection(val value: Int, val description: String) {
    Upright(1, "正位"), // 正位，值为1
    Reversed(2, "逆位")  // 逆位，值为2
}
