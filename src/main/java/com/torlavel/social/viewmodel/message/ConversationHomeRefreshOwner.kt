package com.torlavel.social.viewmodel.message

/** 会话首页刷新会话的稳定拥有者键。 */
data class ConversationHomeRefreshOwner(
    /** 刷新生命周期所属的账号身份。 */
    val accountId: String
) {
    /** True only while [currentAccountId] is still this refresh's (non-blank) account. */
    fun isAuthorizedForRefresh(currentAccountId: String?): Boolean =
        accountId.isNotEmpty() && accountId == currentAccountId?.trim()
}
