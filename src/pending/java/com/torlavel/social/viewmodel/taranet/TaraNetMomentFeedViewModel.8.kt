package com.torlavel.social.viewmodel.taranet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.data.TaraNetMomentFeedDataSource
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.PartialChatPlatform
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TaraNetMomentFeedViewModel(
    private val dataSource: TaraNetMomentFeedDataSource,
    private val interactionGateway: TaraNetService,
    private val timelineRecorder: TimelineRecorder,
    initialSelectedFilter: MomentFeedFilter,
) : ViewModel() {

    private val selectedFilter = MutableStateFlow(initialSelectedFilter)

    /**
     * Grows for the lifetime of the view model and is never cleared here.
     */
    private val seenMomentIds = mutableSetOf<String>()
    private var latestSeenCreateTime = 0L
    /**
     * A rendezvous channel: send suspends until a collector receives, so effects are delivered
     * once and in order.
     */
    private val _uiEvents = Channel<MomentFeedEffect>()

    // 刷新滚动请求；用户开始滚动时经 onRefreshUserScrolled 标记为已取消。
    private var refreshScrollRequest: RefreshScrollRequest? = null
    private val refreshScrollLock = Any()

    // 下拉刷新：刷新期间抑制刷新角标，来源记为 pull。
    suspend fun onPullRefresh(nowMs: Long = 0L) {
        // The filter is read once so the suppression and the refresh use the same filter even if
        // the selection changes mid-refresh.
        val filter = selectedFilter.value
        clearMomentThreadExpandedState()
        val suppression = beginRefreshBadgeSuppression(filter)
        try {
            timelineRecorder.record("moment_feed", "refresh_origin", "pull")
            registerManualRefresh(nowMs = nowMs)
            refresh(
                filter = filter,
                nowMs = nowMs,
                suppressAfterRefresh = true,
            )
        } finally {
            // Suppression is closed even when refresh throws or the coroutine is cancelled.
            suppression.close()
        }
    }

    fun onPullRefreshFromUi() {
        // Uses the default nowMs of 0 rather than a real clock value.
        viewModelScope.launch { onPullRefresh() }
    }

    // 重试刷新：来源记为 retry，同样在刷新期间抑制刷新角标。
    fun onRefresh() {
        viewModelScope.launch {
            val filter = selectedFilter.value
            val suppression = beginRefreshBadgeSuppression(filter)
            try {
                timelineRecorder.record("moment_feed", "refresh_origin", "retry")
                refresh(
                    filter = filter,
                    suppressAfterRefresh = true,
                )
            } finally {
                // Same as pull refresh: close always runs, so the badge is not left suppressed.
                suppression.close()
            }
        }
    }

    // 用户滚动时取消尚未取消的刷新滚动请求。
    fun onRefreshUserScrolled() {
        var cancelled = false
        // Check and copy run under the lock so concurrent scroll callbacks cancel and log at most
        // once. Recording happens outside the lock.
        synchronized(refreshScrollLock) {
            val state = refreshScrollRequest
            if (state != null && !state.cancelledByUserScroll) {
                refreshScrollRequest = state.copy(cancelledByUserScroll = true)
                cancelled = true
            }
        }
        if (cancelled) {
            timelineRecorder.record("moment_feed", "user_scroll", "cancelled")
        }
    }

    // 只为最新的可见动态标记已读：创建时间须比已见的更新，且每条动态只标记一次。
    suspend fun onVisibleMoments(visibleMoments: List<TaraNetVisibleMoment>) {
        // Only top-10 entries count. Ties on createTime go to the larger momentId. No top-10
        // entries means nothing is marked.
        val latestVisible = visibleMoments
            .asSequence()
            .filter { it.isTop10 }
            .maxWithOrNull(compareBy<TaraNetVisibleMoment> { it.createTime }.thenBy { it.momentId })
            ?: return
        // The watermark moves before the duplicate check, so a repeated ID still raises it. Only a
        // strictly newer createTime passes: after seeing 500, a later 500 is ignored even with a
        // different momentId.
        if (latestVisible.createTime <= latestSeenCreateTime) {
            return
        }
        latestSeenCreateTime = latestVisible.createTime
        if (!seenMomentIds.add(latestVisible.momentId)) {
            return
        }
        timelineRecorder.record("moment_feed", "seen_selection", "latest_visible")
        markSeenWithTimeline(latestVisible.momentId)
    }

    fun onVisibleMomentsFromUi(visibleMoments: List<TaraNetVisibleMoment>) {
        viewModelScope.launch { onVisibleMoments(visibleMoments) }
    }

    // 打开已分发的会话；缺少会话 ID 时先查询，再重新分发，仍失败则提示网络错误。
    suspend fun openDispatchedConversation(momentId: String) {
        val current = currentCard(momentId) ?: return
        // 尚未分发时只切换分发面板，不跳转。
        if (!current.isDispatchTaraSent) {
            toggleDispatchPanel(momentId)
            return
        }
        val cachedSessionId = current
            .dispatchTaraSessionId
            ?.takeIf { it.isNotBlank() }
        // Session lookup order: cached non-blank ID, then the gateway lookup by userId, then
        // rebuilding the dispatch. The first non-blank result wins.
        val resolvedSessionId =
            cachedSessionId
                ?: interactionGateway.fetchNextCursor(current
                .moment
                .userId)?.takeIf { it.isNotBlank() }
                ?: run {
                    timelineRecorder.record("moment_feed", "dispatch_recovery", "started")
                    timelineRecorder.record("moment_feed", "dispatch_recovery_text", "absent")
                    // A failed result and a blank sessionId both count as recovery failure.
                    val rebuiltDispatch = dataSource.dispatchTara(
                        momentId = current.moment.momentId,
                        interactionId = current.moment.userId,
                        unreadCount = null,
                    ).getOrNull()?.sessionId?.takeIf { it.isNotBlank() }
                    if (rebuiltDispatch != null) {
                        timelineRecorder.record("moment_feed", "dispatch_recovery", "succeeded")
                    } else {
                        timelineRecorder.record("moment_feed", "dispatch_recovery", "failed")
                    }
                    rebuiltDispatch
                }
                ?: run {
                    // The return leaves openDispatchedConversation itself, so no navigation is
                    // sent when every lookup fails.
                    _uiEvents.send(MomentFeedEffect.ShowToast(message = "网络错误，请稍后重试"))
                    return
                }
        timelineRecorder.record("moment_feed", "dispatch_navigation", "emitted")
        _uiEvents.send(
            MomentFeedEffect.NavigateConversation(
                route = ConversationDetailRoute(
                    sessionId = resolvedSessionId,
                    talkerId = current.moment.userId,
                    fromNotifTaraNetChat = false,
                    partialChatPlatform = PartialChatPlatform.DISCOVER.value,
                    threadId = current.moment.momentId,
                ),
            ),
        )
    }
}
