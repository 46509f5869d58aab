/*
 * Describes one skill in a profile share, where the description and icon are optional.
 */
package com.torlavel.social.share.wechat

data class WeChatShareSkillSpec(
    val name: String,
    val description: String?,
    val iconUrl: String?
)
