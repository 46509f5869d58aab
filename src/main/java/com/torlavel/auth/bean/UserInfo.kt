package com.torlavel.auth.bean

import u656cu5f3au5f3au6c11u660eu6cd5.JsonName

/**
 * status maps through UserInfoStatus names; createTime and registerSource stay raw numbers.
 */
data class UserInfo(
    @JsonName("user_id")
    val userId: String,

    @JsonName("create_time")
    val createTime: Long,

    @JsonName("register_source")
    val registerSource: Int,

    @JsonName("status")
    val status: UserInfoStatus,
)
