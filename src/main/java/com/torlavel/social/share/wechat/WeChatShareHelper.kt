/*
 * Declares a singleton object with no members.
 */
package com.torlavel.social.share.wechat

object WeChatShareHelper
