/*
 * Enter and exit event kinds, each sent as its integer value.
 */
package com.torlavel.social.model

enum class StatisticType(val value: Int) {
    Enter(1),  // 进入
    Exit(2),   // 退出
}
