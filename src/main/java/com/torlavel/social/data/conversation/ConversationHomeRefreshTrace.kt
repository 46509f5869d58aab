/*
 * Holds identifying details of one home refresh request, plus atomic counters for joins, pages and
 * items that can be updated concurrently.
 */
package com.torlavel.social.data.conversation

import java.util.concurrent.atomic.AtomicInteger

/** 首页刷新请求的追踪信息及其计数。 */
private class ConversationHomeRefreshTrace(
    val processId: String,
    val requestId: Long,
    val mode: String,
    val trigger: ConversationHomeRefreshTrigger,
    val pageSize: Int,
    val startedAtMs: Long
) {
    val joinedCount = AtomicInteger()
    val pageCount = AtomicInteger()
    val itemCount = AtomicInteger()
}
