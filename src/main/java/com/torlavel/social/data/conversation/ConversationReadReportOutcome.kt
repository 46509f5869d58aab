/*
 * Pairs a read report result with a flag for rejection before networking.
 */
package com.torlavel.social.data.conversation

private data class ConversationReadReportOutcome(
    val result: Result<Unit>,
    val preNetworkRejected: Boolean = false,
)
