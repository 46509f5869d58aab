/*
 * Reasons carried by a WeChatSdkRejected response when a WeChat SDK share is refused.
 */
package com.torlavel.social.share.wechat

enum class WeChatSdkRejectionReason {
    NotInstalled,
    Unsupported,
    InvalidThumbnail,
    PreparationFailed,
    RequestBuildFailed,
    SendRejected,
    SdkFailure,
}
