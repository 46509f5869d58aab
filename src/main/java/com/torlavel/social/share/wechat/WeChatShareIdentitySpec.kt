/*
 * Identity data for a share. A blank avatar URL or nickname throws IllegalArgumentException at
 * construction, while the Tara avatar and skill color may be null.
 */
package com.torlavel.social.share.wechat

data class WeChatShareIdentitySpec(
    val userAvatarUrl: String,
    val nickname: String,
    val title: String,
    val taraAvatarUrl: String?,
    val taraAvatarColors: List<String>,
    val taraUiColors: List<String>,
    val skillColor: String?,
) {
    init {
        require(userAvatarUrl.isNotBlank()) { "wechat_share_user_avatar_required" }
        require(nickname.isNotBlank()) { "wechat_share_nickname_required" }
    }
}
