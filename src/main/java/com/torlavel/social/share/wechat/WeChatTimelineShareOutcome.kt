/*
 * The result of a share request: either Idle, or Rejected carrying the SDK's rejection reason.
 */
package com.torlavel.social.share.wechat

sealed interface WeChatTimelineShareOutcome {
    object Idle : WeChatTimelineShareOutcome

    data class Rejected(
        val reason: WeChatSdkRejectionReason,
    ) : WeChatTimelineShareOutcome
}
