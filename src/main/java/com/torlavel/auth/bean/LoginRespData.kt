package com.torlavel.auth.bean

import u656cu5f3au5f3au6c11u660eu6cd5.JsonName

/**
 * Token, userInfo and isNewUser have no defaults, so all three are required to build this.
 */
data class LoginRespData(
    @JsonName("token")
    val token: String,

    @JsonName("user_info")
    val userInfo: UserInfo,

    @JsonName("is_new_user")
    val isNewUser: Boolean,
)
