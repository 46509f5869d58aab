/*
 * Runs a suspending block for a caller and hands back the block's result.
 */
package com.torlavel.social.data.conversation

interface ConversationRelationshipTransactionRunner {
    suspend fun <T> run(block: suspend () -> T): T
}
