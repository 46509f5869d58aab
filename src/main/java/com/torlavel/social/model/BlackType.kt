/*
 * Block-status states, each holding an integer code in value, with 0 meaning none.
 */
package com.torlavel.social.model

enum class BlackType(val value: Int) {
    // 无拉黑状态/空状态
    None(0),
    // 该用户拉黑了对方
    BlackedByMe(1),
    // 该用户被对方拉黑
    BlackingMe(2),
}
