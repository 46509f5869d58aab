/*
 * SDK send response: accepted, pending, or rejected with a reason, which its toString prints
 * alone.
 */
package com.torlavel.social.share.wechat

sealed interface WeChatSdkResponse {
    object WeChatSdkAccepted : WeChatSdkResponse

    object WeChatSdkPending : WeChatSdkResponse

    data class WeChatSdkRejected(
        val reason: WeChatSdkRejectionReason,
    ) : WeChatSdkResponse {
        override fun toString(): String = "Rejected(reason=$reason)"
    }
}
