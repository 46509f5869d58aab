/*
 * Handles bottom-tab retap tokens. When the main view model accepts a token, this closes the
 * dispatch panel, scrolls the list to the top, updates the screen's refresh states through
 * updateRefreshPhase and asks the feed view model to refresh. Each step is logged with the token,
 * and durations are measured from one elapsedRealtime start. A stage variable records whether a
 * cancellation or failure struck during scroll or refresh; both are logged and rethrown. The
 * mutable State fields are owned by the screen and changed here.
 */
package com.torlavel.social.ui.screens.taranet

import android.os.SystemClock
import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.screens.taranet.moment.TaraNetRefreshPhase
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import app.social.model.MomentFeedUiState

/** 底部 Nav 当前已是 TaraNet 时再次点击，滚动到列表顶部，然后请求刷新 */
internal class TabRetapCollector(
    private val mainViewModel: SocialMainViewModel,
    private val listState: LazyListState,
    private val feedViewModel: TaraNetMomentFeedViewModel,
    private val uiState: State<MomentFeedUiState>,
    private val dispatchPanelOpen: MutableState<Boolean>,
    private val latestIsAppColdStart: State<Boolean>,
    private val refreshPhase: MutableState<TaraNetRefreshPhase>,
    private val pullOffset: MutableState<Float>,
    private val pullDistance: MutableState<Float>,
    private val refreshCount: MutableIntState,
) : FlowCollector<Long> {
    /**
     * Any token for which consumeTaraNetTabRetap returns false ends here, with no logging and no
     * state change.
     */
    override suspend fun emit(token: Long) {
        if (!mainViewModel.consumeTaraNetTabRetap(token)) return
        // The start time comes from the monotonic clock. Each later durationMs is elapsedRealtime
        // minus this value: a start at 1000 and a finish at 1250 logs durationMs=250.
        val tabRetapStartElapsedMs = SystemClock.elapsedRealtime()
        logScreenEvent(
            priority = Log.INFO,
            message = buildString {
                append("tabRetap start token=")
                append(token)
                append(" filter=")
                append(uiState.value.filter)
                append(" loadPhase=")
                append(uiState.value.loadPhase)
                append(" cards=")
                append(uiState.value.cards.size)
                append(" textCards=")
                // textCards and imageCards are counted separately, so a card with both text and
                // images counts in each and their sum can exceed cards.
                append(uiState.value.cards.count { !it.moment.text.isNullOrBlank() })
                append(" imageCards=")
                append(uiState.value.cards.count { !it.moment.images.isNullOrEmpty() })
                append(" expandedThreads=")
                append(uiState.value.expandedMomentThreadIds.size)
                append(" index=")
                append(listState.firstVisibleItemIndex)
                append(" offset=")
                append(listState.firstVisibleItemScrollOffset)
                append(" items=")
                append(listState.layoutInfo.totalItemsCount)
            },
        )
        // stage stays "scroll" until the scroll work is done, so both catch blocks can report
        // which step was interrupted.
        var stage = "scroll"
        try {
            // The screen's panel flag and the view model's panel are closed before any scrolling,
            // even when the list is empty.
            dispatchPanelOpen.value = false
            feedViewModel.collapseDispatchPanel()
            // The scroll is tried only when the list has items. With zero items it is skipped and
            // logged as no_list, and the refresh still goes ahead.
            if (listState.layoutInfo.totalItemsCount > 0) {
                // This suspends until the animation ends, so the following log reports the settled
                // index and offset. If cancelled mid-scroll, the first catch runs with stage
                // scroll.
                listState.animateScrollToItem(0)
                logScreenEvent(
                    priority = Log.INFO,
                    message = buildString {
                        append("tabRetap scrollComplete token=")
                        append(token)
                        append(" index=")
                        append(listState.firstVisibleItemIndex)
                        append(" offset=")
                        append(listState.firstVisibleItemScrollOffset)
                        append(" items=")
                        append(listState.layoutInfo.totalItemsCount)
                        append(" durationMs=")
                        append(SystemClock.elapsedRealtime() - tabRetapStartElapsedMs)
                    },
                )
            } else {
                logScreenEvent(
                    priority = Log.INFO,
                    message = "tabRetap scrollSkipped token=$token reason=no_list",
                )
            }
            stage = "refresh"
            // The screen's refresh states are updated before the view model is asked to refresh.
            updateRefreshPhase(
                isRefreshing = latestIsAppColdStart,
                refreshPhase = refreshPhase,
                progress = pullOffset,
                refreshHeightPx = pullDistance,
                refreshCycle = refreshCount,
            )
            // refreshRequested is logged only if this call returns normally.
            feedViewModel.onBottomTabRetapFromUi()
            logScreenEvent(
                priority = Log.INFO,
                message = "tabRetap refreshRequested token=$token",
            )
        } catch (cancelled: CancellationException) {
            logScreenEvent(
                priority = Log.INFO,
                message = buildString {
                    append("tabRetap cancelled token=")
                    append(token)
                    append(" stage=")
                    append(stage)
                    append(" durationMs=")
                    append(SystemClock.elapsedRealtime() - tabRetapStartElapsedMs)
                },
            )
            throw cancelled
        } catch (failure: Exception) {
            logScreenEvent(
                priority = Log.ERROR,
                message = buildString {
                    append("tabRetap failed token=")
                    append(token)
                    append(" stage=")
                    append(stage)
                    append(" errorType=")
                    append(failure::class.java.simpleName)
                },
            )
            throw failure
        }
    }
}
