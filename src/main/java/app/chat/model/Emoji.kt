/*
 * Describes one emoji entry; Gson binds each field to the snake_case JSON key named in its
 * SerializedName annotation.
 */
package app.chat.model

import com.google.gson.annotations.SerializedName

data class Emoji(
    @SerializedName("emoji_id") val emojiId: String,
    // 表情名称
    @SerializedName("name") val name: String,
    // 表情图片 URL
    @SerializedName("emoji_url") val emojiUrl: String,
    // 是否作为快捷回复展示
    @SerializedName("quick_reply") val quickReply: Boolean = false,
)
