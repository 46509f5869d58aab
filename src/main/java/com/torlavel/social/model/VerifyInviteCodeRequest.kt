/*
 * Request body that sends one invite code under the invite_code key.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class VerifyInviteCodeRequest(
    @SerializedName("invite_code")
    val inviteCode: String,
)
