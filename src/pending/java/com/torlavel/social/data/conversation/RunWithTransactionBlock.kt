/*
 * Runs a page-commit block through this database's withTransaction and returns its result.
 */
package com.torlavel.social.data.conversation

private suspend fun ChatDatabase.runWithTransactionBlock(
    block: suspend () -> ConversationHistoryPageCommitResult,
): ConversationHistoryPageCommitResult {
    return withTransaction(block)
}
