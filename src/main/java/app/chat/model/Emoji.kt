package app.chat.model

import json.WireName

/**
 * Wire-mapped emoji entry; quickReply defaults to false when the payload omits it.
 */
data class Emoji(
    @WireName("emoji_id") val emojiId: String,
    // 表情名称
    @WireName("name") val name: String,
    // 表情图片 URL
    @WireName("emoji_url") val emojiUrl: String,
    // 是否作为快捷回复展示
    @WireName("quick_reply") val quickReply: Boolean = false,
)
