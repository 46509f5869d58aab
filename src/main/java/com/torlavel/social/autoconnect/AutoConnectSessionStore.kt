/*
 * Holds three process-wide MutableStateFlow slots, each with at most one value: a pending
 * open-chat event, the open preview's target and run, and the chat_accept_terminal route. Callers
 * publish a value, then look it up, clear it or consume it, and a newer publish overwrites the
 * older one. Preview checks let a blank runId match any run, while the route lookup demands an
 * exact target and run.
 */
package com.torlavel.social.autoconnect

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 进程内共享的 AutoConnect 会话上下文。
 *
 * 保存：
 * 1. 待消费的打开聊天事件；
 * 2. 当前图片预览的 target/run 上下文；
 * 3. `chat_accept_terminal` 的聊天路由上下文。
 */
object AutoConnectSessionStore {
    /**
     * Exposed read-only as openChatEvents. Only publishPendingImageClose sets this slot, and only
     * consumeImageCloseEvent resets it to null.
     */
    private val pendingImageClose = MutableStateFlow<AutoConnectOpenChatEvent?>(null)
    val openChatEvents: StateFlow<AutoConnectOpenChatEvent?> = pendingImageClose.asStateFlow()

    // 当前打开的图片预览的 target/run 上下文。
    internal val previewSession = MutableStateFlow<AutoConnectChatRouteGate?>(null)

    // chat_accept_terminal 的聊天路由上下文。
    private val chatAcceptRoute = MutableStateFlow<DiscoverAutoConnectChatAcceptRouteArgs?>(null)

    fun clearImageClose(
        targetUserId: String?,
        runId: String?
    ) {
        val current = previewSession.value ?: return
        if (!targetUserId.isNullOrBlank() && current.targetUserId != targetUserId) return
        // A run mismatch blocks the clear only when both runIds are non-blank. With preview run
        // "r1", clearImageClose("u1", null) still clears.
        if (!current.runId.isNullOrBlank() && !runId.isNullOrBlank() && current.runId != runId) return
        // 清除当前图片预览上下文
        previewSession.value = null
    }


    /**
     * 查询当前 chat_accept_terminal 路由上下文。
     * 仅当 targetUserId 与 runId 同时匹配时才返回。
     */
    fun findChatAcceptRoute(
        targetUserId: String?,
        runId: String?
    ): DiscoverAutoConnectChatAcceptRouteArgs? {
        val current = chatAcceptRoute.value ?: return null
        // Blank inputs never match, so findChatAcceptRoute("u1", null) returns null even when the
        // stored route's target is "u1".
        if (targetUserId.isNullOrBlank() || runId.isNullOrBlank()) return null
        if (current.targetUserId != targetUserId) return null
        if (current.runId != runId) return null
        return current
    }

    /**
     * 清除 chat_accept_terminal 路由上下文。
     * 给出的 targetUserId / runId 与当前上下文不一致时不清除。
     */
    fun clearChatAcceptRoute(
        targetUserId: String?,
        runId: String?
    ) {
        val current = chatAcceptRoute.value ?: return
        if (!targetUserId.isNullOrBlank() && current.targetUserId != targetUserId) return
        // Unlike the lookup, a null or blank argument skips its check, so
        // clearChatAcceptRoute(null, null) clears any stored route.
        if (!runId.isNullOrBlank() && current.runId != runId) return
        chatAcceptRoute.value = null
    }

    fun isImagePreviewFor(targetUserId: String, runId: String?): Boolean {
        val current = previewSession.value ?: return false
        if (current.targetUserId != targetUserId) return false
        return current.runId.isNullOrBlank() || runId.isNullOrBlank() || current.runId == runId
    }

    fun consumeImageCloseEvent(event: AutoConnectOpenChatEvent): Boolean {
        // Equality with the stored event decides the result. A stale or different event returns
        // false and leaves the pending event in place.
        return if (pendingImageClose.value == event) {
            pendingImageClose.value = null
            true
        } else {
            false
        }
    }

    fun publishChatAcceptRoute(route: DiscoverAutoConnectChatAcceptRouteArgs) {
        chatAcceptRoute.value = route
    }

    /** Replaces any pending open-chat event; it waits there until consumeImageCloseEvent takes it. */
    fun publishPendingImageClose(event: AutoConnectOpenChatEvent) {
        pendingImageClose.value = event
    }
}
