package app.social.model

import com.google.gson.annotations.SerializedName

/**
 * 动态状态
 */
data class MomentState(
    @SerializedName("emoji_url") val emojiUrl: String,  // emoji图片URL
    @SerializedName("desc") val desc: String,           // 状态描述
    @SerializedName("is_new") val isNew: Boolean = false // 是否新状态
)
