/*
 * Validates the content at construction. An unsupported entry type or a blank owner id throws
 * IllegalArgumentException, so no instance can hold either.
 */
package com.torlavel.social.share.wechat

data class WeChatShareContent(
    val entryType: Int,
    val ownerUserId: String,
    val thumbnailSpec: ShareRequest? = null,
    val timelineShareSpec: WeChatTimelineShareSpec? = null,
) {
    init {
        require(entryType in WeChatShareEntryTypes.supportedEntryTypes) { "wechat_share_entry_type_unsupported" }
        require(ownerUserId.isNotBlank()) { "wechat_share_owner_user_id_required" }
    }
}
