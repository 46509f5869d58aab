/*
 * Destination of a WeChat share: a friend chat or the timeline.
 */
package com.torlavel.social.share.wechat

enum class WeChatShareChannel { Friend, Timeline }
