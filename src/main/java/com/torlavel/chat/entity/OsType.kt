/*
 * Pairs each of the four constants with a fixed Int value from 1 to 4.
 */
package com.torlavel.chat.entity

/**
 * Os类型枚举
 */
enum class OsType(val value: Int) {
    State(1),
    Care(2),
    Callback(3),
    Letter(4)
}
