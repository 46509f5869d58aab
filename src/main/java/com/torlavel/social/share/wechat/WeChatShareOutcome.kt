/*
 * Final share result for one entry type and channel; construction throws unless entryType is 5 or
 * 12.
 */
package com.torlavel.social.share.wechat

data class WeChatShareOutcome(
    val entryType: Int,
    val channel: WeChatShareChannel,
    val result: WeChatShareResult,
) {
    init {
        require(entryType in WeChatShareEntryTypes.supportedEntryTypes) {
            "wechat_share_entry_type_unsupported"
        }
    }
}
