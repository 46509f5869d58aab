/*
 * Response that holds the user signature string from the user_sig key.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class UserSigResp(
    @SerializedName("user_sig")
    val userSig: String,
)
