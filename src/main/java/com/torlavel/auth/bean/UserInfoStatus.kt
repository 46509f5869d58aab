package com.torlavel.auth.bean

import com.google.gson.annotations.SerializedName

/**
 * SerializedName holds each value as a string, so the two must stay in step.
 */
enum class UserInfoStatus(val value: Int) {
    @SerializedName("1")
    ACTIVE(1),

    @SerializedName("2")
    UNREGISTER(2),

    @SerializedName("3")
    BANNED(3),
}
