/*
 * Runs a suspending block inside one Room transaction on AppDatabase and returns its result, so
 * the block's writes commit or roll back together.
 */
package com.torlavel.social.data.conversation

import androidx.room.withTransaction
import com.torlavel.social.data.local.AppDatabase

internal class RoomConversationRelationshipTransactionRunner(
    private val database: AppDatabase,
) : ConversationRelationshipTransactionRunner {
    override suspend fun <T> run(block: suspend () -> T): T {
        return database.withTransaction { block() }
    }
}
