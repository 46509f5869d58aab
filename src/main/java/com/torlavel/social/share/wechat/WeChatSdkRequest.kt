/*
 * Share request pairing a non-blank transaction id and a channel with a payload; the mini-program
 * fields read through to a MiniProgram payload and are null for any other payload.
 */
package com.torlavel.social.share.wechat

data class WeChatSdkRequest(
    val transaction: String,
    val channel: WeChatShareChannel,
    val payload: WeChatSdkPayload,
) {
    init {
        require(transaction.isNotBlank()) { "wechat_share_transaction_required" }
    }

    val ownerUserId: String?
        get() = (payload as? WeChatSdkPayload.MiniProgram)?.ownerUserId

    val thumbnailSpec: ShareRequest?
        get() = (payload as? WeChatSdkPayload.MiniProgram)?.thumbnailSpec

    val timelineShareSpec: WeChatTimelineShareSpec?
        get() = (payload as? WeChatSdkPayload.MiniProgram)?.timelineShareSpec
}
