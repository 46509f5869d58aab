/*
 * Holds a user's profile parsed from JSON: identity, age and birthday, display strings, and
 * optional extras such as contact entries, background, demand, risk data and IP location.
 */
package app.social.model

import com.torlavel.social.model.foundation.RiskInfo
import com.google.gson.annotations.SerializedName

/**
 * Several Kotlin names differ from their JSON keys, such as phoneNumber from mask_phone_number,
 * and isGuest has no annotation, so Gson matches it by its own field name.
 */
data class UserProfile(
    @SerializedName("user_id") val userID: String,
    @SerializedName("gender") val gender: Int,
    @SerializedName("birthday") val birthday: Long,
    @SerializedName("age") val age: Int,
    @SerializedName("nickname") val nickName: String,
    @SerializedName("avatar_url") val avatarUrl: String,
    @SerializedName("signature") val signature: String,
    @SerializedName("mask_phone_number") val phoneNumber: String,
    @SerializedName("contact_info") val contactInfo: List<ContactInfo>? = null,
    @SerializedName("nickname_update_time") val nicknameUpdateTime: Long = 0,
    @SerializedName("title") val title: String,
    @SerializedName("tara_num") val taraNum: String,
    @SerializedName("is_default") val isDefault: Boolean = false,
    @SerializedName("background_url") val backgroundUrl: String?,
    @SerializedName("demand") val demand: String?,
    val isGuest: Boolean? = false,
    @SerializedName("risk_info") val riskInfo: RiskInfo? = null,
    @SerializedName("ip_location") val ipLocation: String? = null,
)
