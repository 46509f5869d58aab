/*
 * Snapshot of a countdown: remaining and total seconds, finished flag, and refresh-on-finish flag.
 */
package com.torlavel.social.viewmodel.discover

data class DiscoverCountdownProjection(
    val remainingSeconds: Long,
    val totalDurationSeconds: Long,
    val isFinished: Boolean,
    val refreshWhenFinished: Boolean
)
