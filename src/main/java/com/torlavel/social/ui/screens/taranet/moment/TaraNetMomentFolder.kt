package com.torlavel.social.ui.screens.taranet.moment

/**
 * One hour in seconds, matching the createdAtSeconds unit.
 */
internal const val TARA_NET_MOMENT_THREAD_WINDOW_SECONDS = 60L * 60L
internal const val TARA_NET_MOMENT_MIN_FOLD_COUNT = 3

/**
 * Moves the collected moments of [bucket] into [threads]: as one folded thread when there are at
 * least [TARA_NET_MOMENT_MIN_FOLD_COUNT] of them, otherwise as one thread per moment.
 */
internal fun flush(
    bucket: ArrayList<TaraNetMomentFeedItem>,
    threads: ArrayList<TaraNetMomentThread>,
) {
    if (bucket.isEmpty()) return
    if (bucket.size >= TARA_NET_MOMENT_MIN_FOLD_COUNT) {
        // With five moments, the first becomes the representative and the other four are folded.
        threads.add(TaraNetMomentThread(representative = bucket.first(), folded = bucket.drop(1)))
    } else {
        threads += bucket.map { TaraNetMomentThread(representative = it) }
    }
    // Clearing lets the caller reuse the same bucket for the next group.
    bucket.clear()
}
