/*
 * Records an entry on the test timeline when the feed reports that it reached the pagination end.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.debug.AiTestTimelineRecorder
import kotlinx.coroutines.flow.FlowCollector

/** 分页末端观察器：到达分页末端时记录到 AI 测试时间线。 */
internal object PaginationEndObserver : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // False values are ignored, so only true emissions produce an entry.
        if (!value) return
        AiTestTimelineRecorder.record(
            "moment_feed",
            "pagination_end_scroll",
            "observed"
        )
    }
}
