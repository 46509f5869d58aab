package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName
import com.torlavel.social.model.UserProfileResp

/**
 * The state of a scanned QR code and, for a valid code, its owner.
 */
data class ResolveUserQrCodeResponseDto(
    @SerializedName("state")
    val state: Int?,
    @SerializedName("user_info")
    val userInfo: UserProfileResp? = null,
)
