/*
 * Timeline share query; construction throws if it is blank, lacks "ps_scene=profile&", or exceeds
 * 2000 characters.
 */
package com.torlavel.social.share.wechat

data class WeChatTimelineShareSpec(
    val query: String,
) {
    init {
        require(query.isNotBlank()) { "wechat_timeline_query_required" }
        require(query.contains("ps_scene=profile&")) { "wechat_timeline_query_scene_invalid" }
        require(query.length <= 2_000) { "wechat_timeline_query_too_long" }
    }
}
