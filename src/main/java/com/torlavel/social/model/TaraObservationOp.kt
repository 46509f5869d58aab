/*
 * Integer codes for the user's answer to an observation: ignore or confirm.
 */
package com.torlavel.social.model

enum class TaraObservationOp(val value: Int) {
    Ignore(1),  // 忽略提议
    Confirm(2), // 确认并采纳
}
