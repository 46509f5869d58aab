/*
 * Pairs a timeline recorder with a lock and previous and current feed-position snapshots.
 */
package com.torlavel.social.debug

internal class TimelineRecorder2(
    private val recorder: TimelineRecorder,
) {
    val lock = Any()
    var previous: AiTestMomentFeedPositionSnapshot? = null
    var current: AiTestMomentFeedPositionSnapshot? = null
}
