package com.torlavel.app_api.entity

import com.google.gson.annotations.SerializedName

/**
 * 表情数据模型
 *
 * 用于表示表情信息，包含表情 ID、名称、图片地址和是否为快捷回复表情
 *
 * 使用示例：
 * ```kotlin
 * val emojiData = EmojiData(
 *     emojiId = "emoji_001",
 *     name = "微笑",
 *     emojiUrl = "https://example.com/smile.png",
 *     quickReply = false
 * )
 * ```
 *
 * @property emojiId 表情 ID
 * @property name 表情名称
 * @property emojiUrl emoji 缩略图地址
 * @property quickReply 是否为快捷回复表情
 */
data class EmojiData(
    // 表情 Id
    @SerializedName("emoji_id")
    val emojiId: String,

    // 名称
    @SerializedName("name")
    val name: String,

    // emoji 缩略图地址
    @SerializedName("emoji_url")
    val emojiUrl: String,

    // 是否为快捷回复表情
    @SerializedName("quick_reply")
    val quickReply: Boolean = false
)
