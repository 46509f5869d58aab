/*
 * Runs one alignment attempt and routes its outcome to exactly one of two callbacks.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.SearchLandingPositionResult

/**
 * Runs one landing attempt: a settled position is acknowledged with its result, and an attempt
 * that did not settle (null) is reported as failed.
 */
internal suspend fun executeSearchLandingScroll(
    align: suspend () -> SearchLandingPositionResult?,
    onAcknowledged: (SearchLandingPositionResult) -> Unit,
    onFailed: () -> Unit,
) {
    val result = align()
    // A null result counts as failure; nothing is retried here.
    if (result != null) onAcknowledged(result) else onFailed()
}
