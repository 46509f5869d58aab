/*
 * Outcome categories reported by the WeChat SDK callback: success, cancellation, failure.
 */
package com.torlavel.social.share.wechat

enum class WeChatSdkCallbackResult {
    Success,
    Cancelled,
    Failed,
}
