/*
 * Gson-mapped login response holding the session token, the user's info and whether the account
 * was newly created.
 */
package com.android.basiclib.auth.model

import com.torlavel.auth.bean.UserInfo
import com.google.gson.annotations.SerializedName

data class LoginRespData(
    @SerializedName("token")
    val token : String,


    @SerializedName("user_info")
    val userInfo: UserInfo,

    @SerializedName("is_new_user")
    val isNewUser: Boolean
)
