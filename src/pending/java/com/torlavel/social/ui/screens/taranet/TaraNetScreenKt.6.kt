package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.State
import com.torlavel.social.ui.screens.taranet.moment.NewestFirstComparator
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentCreatedAtComparator
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentFeedItem
import com.torlavel.social.ui.screens.taranet.moment.groupIntoThreads
import logging.AppLogger
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState

/**
 * A null value yields null; a value of another type throws ClassCastException.
 */
fun unwrapState(state: State<Any?>): MomentFeedUiState? = state.value as MomentFeedUiState?

fun logScreenEvent(line: Int, msg: String) {
    // Logging failures are swallowed so they never break the screen.
    try {
        AppLogger.internal(tag = "TaraNetScreen", message = msg, priority = line)
    } catch (e: RuntimeException) {
    }
}

/**
 * Groups moment cards by author into feed items. Within an author, a moment more than one hour
 * older than the first moment of the current streak starts a new streak; each streak is folded
 * into threads. The result is sorted newest first.
 */
fun clusterMomentsByAuthor(cards: List<MomentFeedCardUiModel>): List<TaraNetMomentFeedItem> {
    if (cards.isEmpty()) return emptyList()

    val rows = cards.map { card ->
        TaraNetMomentFeedItem(
            momentId = card.moment.momentId,
            authorUserId = card.authorUserId,
            createdAtSeconds = card.moment.createTime,
        )
    }
    // Author groups keep the order in which each author first appears.
    val byAuthor = rows.groupBy { it.authorUserId }
    return byAuthor.values.flatMap { streamRows ->
        val sorted = streamRows.sortedWith(TaraNetMomentCreatedAtComparator())
        val featureItems = ArrayList<TaraNetMomentFeedItem>()
        val streak = ArrayList<TaraNetMomentFeedItem>()
        for (row in sorted) {
            val streakTail = streak.firstOrNull()
            if (streakTail == null) {
                streak += row
                continue
            }
            // The gap is measured from the first row of the streak, not the previous row, so a
            // chain of moments each under an hour apart still splits once the streak spans more
            // than an hour.
            val idleGap = streakTail.createdAtSeconds - row.createdAtSeconds
            // A gap of exactly 3600 seconds stays in the current streak.
            if (idleGap > 3600L) {
                groupIntoThreads(streak, featureItems)
                streak += row
            } else {
                streak += row
            }
        }
        // Folds the last streak, which no later row triggers.
        groupIntoThreads(streak, featureItems)
        featureItems
    }.sortedWith(NewestFirstComparator())
}
