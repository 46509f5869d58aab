/*
 * Pairs an SDK result with its transaction and throws at construction when the transaction is
 * blank.
 */
package com.torlavel.social.share.wechat

data class WeChatSdkCallback(
    val transaction: String,
    val result: WeChatSdkCallbackResult
) {
    init {
        require(transaction.isNotBlank()) { "wechat_share_transaction_required" }
    }
}
