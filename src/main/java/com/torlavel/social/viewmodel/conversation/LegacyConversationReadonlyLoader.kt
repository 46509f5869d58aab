/*
 * Defines what the read-only legacy conversation screen asks of its data layer: a cached or remote
 * conversation, older history pages, pages around a search hit, read marking and the
 * continue-to-user action. Every call suspends, so the view model runs them in coroutines. Lookups
 * that may find nothing locally return null, remote-backed calls wrap their outcome in Result, and
 * repository() exposes the repository itself for reads this interface does not cover.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.model.conversation.ConversationMessagePage

/**
 * Data source of the read-only legacy conversation screen (SocialLegacyConversationReadonlyLoader
 * serves it from the conversation repository).
 */
interface LegacyConversationReadonlyLoader {

    /** The repository behind this loader; the view model reads display windows and recent messages from it. */
    fun repository(): ConversationRepository

    /** The locally cached conversation for [spec], or null when nothing is cached. */
    suspend fun loadCached(
        spec: LegacyConversationReadonlyOpenSpec,
        recentMessageLimit: Int
    ): LegacyConversationReadonlyConversation?

    suspend fun load(
        spec: LegacyConversationReadonlyOpenSpec,
        recentMessageLimit: Int
    ): Result<LegacyConversationReadonlyConversation>

    suspend fun loadOlderMessages(
        sessionId: String,
        myUid: String,
        currentMinSeq: Long,
        limit: Int
    ): Result<ConversationMessagePage>

    /**
     * Yields a count of the kind load and loadCached take as recentMessageLimit; targetMessageId
     * is nullable, so it is also asked when no message is targeted.
     */
    suspend fun resolveRecentMessageLimit(
        sessionId: String,
        myUid: String,
        targetMessageId: Long?,
        targetImpactedMessageCount: Int
    ): Int

    /** The local list item and members only, to seed the continue actions before loading. */
    suspend fun loadLocalContinueContext(
        spec: LegacyConversationReadonlyOpenSpec
    ): LegacyConversationReadonlyConversation?

    suspend fun markConversationRead(
        sessionId: String,
        lastReadSeq: Long
    ): Result<Unit>

    suspend fun markInboxItemRead(
        inboxItemId: String
    ): Result<Unit>

    suspend fun loadSearchLandingTargetPage(
        sessionId: String,
        myUid: String,
        targetSeq: Long,
        targetMessageId: Long,
        loadOlder: Boolean,
        targetPageSize: Int
    ): Result<ConversationMessagePage>

    suspend fun loadSearchLandingBoundaryPage(
        sessionId: String,
        myUid: String,
        boundarySeq: Long,
        boundaryMessageId: Long,
        loadOlder: Boolean,
        pageSize: Int
    ): Result<ConversationMessagePage>

    /**
     * Returns the effect to run directly instead of a Result, so every outcome is expressed as a
     * ConversationEffect.
     */
    suspend fun resolveContinueToTargetUser(
        targetUserId: String,
        sourceSessionId: String
    ): ConversationEffect
}
