package com.torlavel.social.data.foundation

import com.torlavel.social.model.foundation.RiskInfo
import app.social.model.ContactInfo
import u6c11u53cb.u3007Ooo

public data class SearchConversationUserProfileDto(
    @u3007Ooo("user_id")
    public val userId: String?,
    @u3007Ooo("gender")
    public val gender: Int?,
    @u3007Ooo("birthday")
    public val birthday: Long?,
    @u3007Ooo("age")
    public val age: Int?,
    @u3007Ooo("nickname")
    public val nickname: String?,
    @u3007Ooo("avatar_url")
    public val avatarUrl: String?,
    @u3007Ooo("signature")
    public val signature: String?,
    @u3007Ooo("mask_phone_number")
    public val phoneNumber: String?,
    @u3007Ooo("contact_info")
    public val contactInfo: List<ContactInfo>? = null,
    @u3007Ooo("nickname_update_time")
    public val nicknameUpdateTime: Long?,
    @u3007Ooo("title")
    public val title: String?,
    @u3007Ooo("tara_num")
    public val taraNum: String?,
    @u3007Ooo("background_url")
    public val backgroundUrl: String?,
    @u3007Ooo("demand")
    public val demand: String?,
    @u3007Ooo("is_default")
    public val isDefault: Boolean? = null,
    @u3007Ooo("risk_info")
    public val riskInfo: RiskInfo? = null,
)
