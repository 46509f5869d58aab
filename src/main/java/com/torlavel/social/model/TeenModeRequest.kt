/*
 * Gson request body carrying one password string under the encrypted_password key.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class TeenModeRequest(
    @SerializedName("encrypted_password")
    val encryptedPassword: String,
)
