/*
 * Finds the newest on-screen moment by walking the list's visible items, mapping each item key to
 * a thread and each thread's moments to visible-moment records. The three maps are fixed when the
 * finder is built, while the visible items are read from the list state on every call, so the
 * result follows scrolling but not later map changes.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.lazy.LazyListState
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentThread
import com.torlavel.social.viewmodel.taranet.TaraNetVisibleMoment

// Picks the newest moment among the visible threads, including the items of expanded folded threads.
private class LatestVisibleMomentFinder(
    private val listState: LazyListState,
    private val visibleMomentById: Map<String, TaraNetVisibleMoment>,
    private val expandedThreadSnapshot: Map<String, Boolean>,
    private val threadByItemKey: Map<String, TaraNetMomentThread>
) : () -> TaraNetVisibleMoment? {
    override fun invoke(): TaraNetVisibleMoment? {
        val visibleItems = listState.layoutInfo.visibleItemsInfo
        val threadByKey = threadByItemKey
        val momentsById = visibleMomentById
        val expandedSnapshot = expandedThreadSnapshot
        var latest: TaraNetVisibleMoment? = null

        visibleItems.forEach { item ->
            val thread = (item.key as? String)?.let { threadByKey[it] } ?: return@forEach
            // A representative absent from the moment map is ignored. A later createTime wins, and
            // on equal createTime the greater momentId wins, so the result does not depend on
            // visit order.
            momentsById[thread.representative.id]?.let { representative ->
                if (
                    latest == null ||
                    representative.createTime > latest!!.createTime ||
                    representative.createTime == latest!!.createTime && representative.momentId > latest!!.momentId
                ) {
                    latest = representative
                }
            }
            // Folded children count only when the thread is folded and the snapshot marks it
            // expanded; a missing entry is treated as collapsed.
            if (thread.isFolded && expandedSnapshot[thread.id] == true) {
                thread.folded.forEach { item ->
                    momentsById[item.id]?.let { folded ->
                        if (
                            latest == null ||
                            folded.createTime > latest!!.createTime ||
                            folded.createTime == latest!!.createTime && folded.momentId > latest!!.momentId
                        ) {
                            latest = folded
                        }
                    }
                }
            }
        }

        // Null when no visible item resolves to a known moment, which includes an empty visible
        // list.
        return latest
    }
}
