package com.torlavel.social.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The unread count of Tara observations and the comet state drawn from it. A refresh replaces
 * the count; each WebSocket notice adds one, once per notice id.
 */
internal class TaraObservationUnreadState {
    private val _cometState = MutableStateFlow(TaraObservationCometState())
    val cometState: StateFlow<TaraObservationCometState> = _cometState.asStateFlow()
    private val _count = MutableStateFlow(0)
    val count: StateFlow<Int> = _count.asStateFlow()
    private val seenUnoIds = mutableSetOf<String>()

    @Synchronized
    fun incrementFromWebSocket(createTime: Long, unoId: String) {
        if (unoId.isNotEmpty() && !seenUnoIds.add(unoId)) return
        _cometState.update { it.copy(unreadCount = it.unreadCount + 1, noticeCreateTime = createTime) }
        _count.value = _cometState.value.unreadCount
    }

    @Synchronized
    fun replaceFromRefresh(unreadCount: Int) {
        _cometState.update { it.copy(unreadCount = unreadCount) }
        _count.value = unreadCount
    }

    /** Back to the initial state, forgetting the notices already counted; used when the account data is wiped. */
    @Synchronized
    fun reset() {
        seenUnoIds.clear()
        markRead()
    }

    @Synchronized
    fun markRead() {
        _cometState.value = TaraObservationCometState()
        _count.value = 0
    }
}
