/*
 * Two-valued final result of a WeChat share: success or failure.
 */
package com.torlavel.social.share.wechat

enum class WeChatShareResult { Success, Failed }
