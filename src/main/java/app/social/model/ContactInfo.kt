package app.social.model

import com.google.gson.annotations.SerializedName

/**
 * 联系方式
 */
data class ContactInfo(
    @SerializedName("type") val type: Int,      // 联系方式类型
    @SerializedName("value") val value: String  // 联系方式值
)
