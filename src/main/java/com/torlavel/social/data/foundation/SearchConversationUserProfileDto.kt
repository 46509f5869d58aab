package com.torlavel.social.data.foundation

import com.torlavel.social.model.foundation.RiskInfo
import app.social.model.ContactInfo
import com.google.gson.annotations.SerializedName

public data class SearchConversationUserProfileDto(
    @SerializedName("user_id")
    public val userId: String?,
    @SerializedName("gender")
    public val gender: Int?,
    @SerializedName("birthday")
    public val birthday: Long?,
    @SerializedName("age")
    public val age: Int?,
    @SerializedName("nickname")
    public val nickname: String?,
    @SerializedName("avatar_url")
    public val avatarUrl: String?,
    @SerializedName("signature")
    public val signature: String?,
    @SerializedName("mask_phone_number")
    public val phoneNumber: String?,
    @SerializedName("contact_info")
    public val contactInfo: List<ContactInfo>? = null,
    @SerializedName("nickname_update_time")
    public val nicknameUpdateTime: Long?,
    @SerializedName("title")
    public val title: String?,
    @SerializedName("tara_num")
    public val taraNum: String?,
    @SerializedName("background_url")
    public val backgroundUrl: String?,
    @SerializedName("demand")
    public val demand: String?,
    @SerializedName("is_default")
    public val isDefault: Boolean? = null,
    @SerializedName("risk_info")
    public val riskInfo: RiskInfo? = null,
)
