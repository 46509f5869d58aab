package com.torlavel.social.share

/**
 * Where the share panel sends a conversation image: a WeChat friend or the WeChat timeline
 * through the WeChat SDK, or QQ and any other app through the system share sheet.
 */
enum class SocialShareTargetType {
    WECHAT_FRIEND,
    WECHAT_TIMELINE,
    QQ,
    MORE,
}
