/*
 * Integer codes for whether an observation is still pending, accepted or ignored.
 */
package com.torlavel.social.model

enum class TaraObservationStatus(val value: Int) {
    Unaccepted(1),  // 未被采纳
    Accepted(2),    // 已采纳
    Ignored(3),     // 已忽略
}
