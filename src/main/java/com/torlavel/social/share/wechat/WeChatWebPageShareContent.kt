/*
 * Web-page share content checked at construction by building a WebPage payload from the same
 * values; toString hides url and title, showing only whether the optional fields are present.
 */
package com.torlavel.social.share.wechat

data class WeChatWebPageShareContent(
    val url: String,
    val title: String,
    val description: String?,
    val approvedImageUrl: String?,
) {
    init {
        WeChatSdkPayload.WebPage(url, title, description, approvedImageUrl)
    }

    override fun toString(): String {
        return "WeChatWebPageShareContent(" +
            "url=<redacted>, title=<redacted>, " +
            "hasDescription=${description != null}, " +
            "hasApprovedImage=${approvedImageUrl != null})"
    }
}
