/*
 * Describes a user's id, creation time, register source and status; status is matched through the
 * SerializedName codes on UserInfoStatus.
 */
package com.torlavel.auth.bean

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("user_id")
    val userId: String,

    @SerializedName("create_time")
    val createTime: Long,

    @SerializedName("register_source")
    val registerSource: Int,

    @SerializedName("status")
    val status: UserInfoStatus,
)
