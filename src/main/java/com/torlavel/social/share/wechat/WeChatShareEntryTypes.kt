package com.torlavel.social.share.wechat

/**
 * Miniapp entry types that WeChat sharing accepts.
 */
internal object WeChatShareEntryTypes {
    /**
     * Only these entry types can be used to build an outcome; see WeChatShareOutcome.
     */
    val supportedEntryTypes: Set<Int> = setOf(5, 12)
}
