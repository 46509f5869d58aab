/*
 * Account status codes, where Gson maps the JSON values "1", "2" and "3" by SerializedName and
 * value holds the same number.
 */
package com.android.basiclib.auth.model

import com.google.gson.annotations.SerializedName

enum class UserInfoStatus(val value : Int) {
    @SerializedName("1")
    ACTIVE(1),

    /** 用户注销 */
    @SerializedName("2")
    UNREGISTER(2),

    /** 用户封禁*/
    @SerializedName("3")
    BANNED(3),
    ;
}
