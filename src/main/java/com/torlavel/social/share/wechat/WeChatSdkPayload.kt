/*
 * Defines the two payload shapes passed to the WeChat SDK; each checks its fields at construction
 * and throws IllegalArgumentException with a short message code.
 */
package com.torlavel.social.share.wechat

import java.net.URI

/** Closed set of payloads handed to the WeChat SDK. */
sealed interface WeChatSdkPayload {
  data class WebPage(
    val url: String,
    val title: String,
    val description: String?,
    val approvedImageUrl: String?,
  ) : WeChatSdkPayload {
    init {
      require(runCatching { URI(url) }.getOrNull()?.let {
        it.scheme.equals("https", true) && !it.host.isNullOrBlank() && it.rawUserInfo == null
      } == true) { "wechat_webpage_url_invalid" }
      require(title.isNotBlank()) { "wechat_webpage_title_required" }
    }

    /**
     * Keeps url and title out of logs and reports only whether the optional fields are present.
     */
    override fun toString(): String =
      "WeChatSdkPayload.WebPage(url=<redacted>, title=<redacted>, hasDescription=${description != null}, hasApprovedImage=${approvedImageUrl != null})"
  }

  data class MiniProgram(
    val entryType: Int,
    val ownerUserId: String,
    val thumbnailSpec: ShareRequest?,
    val timelineShareSpec: WeChatTimelineShareSpec?,
  ) : WeChatSdkPayload {
    init {
      require(entryType in WeChatShareEntryTypes.supportedEntryTypes) { "wechat_share_entry_type_unsupported" }
      require(ownerUserId.isNotBlank()) { "wechat_share_owner_user_id_required" }
    }
  }
}
