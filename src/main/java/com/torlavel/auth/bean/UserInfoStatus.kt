package com.torlavel.auth.bean

import u656cu5f3au5f3au6c11u660eu6cd5.JsonName

/**
 * JsonName holds each value as a string, so the two must stay in step.
 */
enum class UserInfoStatus(val value: Int) {
    @JsonName("1")
    ACTIVE(1),

    @JsonName("2")
    UNREGISTER(2),

    @JsonName("3")
    BANNED(3),
}
