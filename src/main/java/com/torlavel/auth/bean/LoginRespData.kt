/*
 * Holds a login reply's token, UserInfo and new-user flag under their SerializedName wire names.
 */
package com.torlavel.auth.bean

import com.google.gson.annotations.SerializedName

data class LoginRespData(
    @SerializedName("token")
    val token: String,

    @SerializedName("user_info")
    val userInfo: UserInfo,

    @SerializedName("is_new_user")
    val isNewUser: Boolean,
)
