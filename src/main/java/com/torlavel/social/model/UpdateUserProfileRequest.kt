package com.torlavel.social.model

import app.social.model.ContactInfo
import com.google.gson.annotations.SerializedName

// 更新用户信息请求
data class UpdateUserProfileRequest(
    @SerializedName("gender")
    val gender: Int? = null,
    @SerializedName("birthday")
    val birthday: Long? = null,
    @SerializedName("avatar_url")
    val avatarUrl: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("signature")
    val signature: String? = null,
    @SerializedName("contact_info")
    val contactInfo: List<ContactInfo>? = null,
    @SerializedName("from_novice_guide")
    val fromNoviceGuide: Boolean? = null,
    @SerializedName("background_url")
    val backgroundUrl: String? = null,
    @SerializedName("demand")
    val demand: String? = null,
)
