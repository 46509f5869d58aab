/*
 * Caches the Discover recommendation list for each owner account in the local database and
 * rebuilds it from there later. commitNetworkSnapshot first writes each recommended user's
 * profile, agent, moment, skill, demand and relation rows. In the same transaction-writer call it
 * replaces the owner's snapshot rows, then applies relationship seeds per user outside that call.
 * loadSnapshot reads the snapshot back through the same writer and hydrates each item from the
 * shared tables, while the two item mutations share one helper that turns affected-row counts into
 * results. Each public method catches non-cancellation failures, logs only short id suffixes and
 * returns a result value instead of throwing.
 */
package com.torlavel.social.data.discover

import android.util.Log
import com.torlavel.social.data.SocialAccountScopedWriter
import com.torlavel.social.data.conversation.ConversationRelationshipProjectionStore
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.entities.DiscoverRecommendItemEntity
import com.torlavel.social.data.local.entities.DiscoverRecommendSnapshotEntity
import com.torlavel.social.data.local.entities.SaveCheckRecordEntity
import com.torlavel.social.data.local.entities.UrgeUpdateRecordEntity
import com.torlavel.social.data.local.entities.toDemand
import com.torlavel.social.data.local.entities.toDomainModel
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.data.local.entities.toMoment
import com.torlavel.social.data.local.entities.toSkill
import com.torlavel.social.data.local.entities.toSkillCard
import com.torlavel.social.model.AgentType
import com.torlavel.social.model.RecommendUserResp
import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.model.conversation.RelationshipContainer
import app.social.model.RecommendUser
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.first
import logging.AppLogger

/**
 * The clock is injected, so cachedAt and the safe-check and urge-update times written during a
 * commit all come from nowMillis.
 */
class DiscoverRecommendationCacheStore(
    private val database: AppDatabase,
    private val transactionWriter: DiscoverRecommendationTransactionWriter,
    private val relationshipSeedWriter: DiscoverRecommendationRelationshipSeedWriter,
    private val nowMillis: () -> Long,
) {
    /**
     * Adapts the account-scoped writer and the relationship projection store to the two narrow
     * writer interfaces, and uses the system clock.
     */
    constructor(
        database: AppDatabase,
        accountScopedWriter: SocialAccountScopedWriter,
        relationshipProjectionStore: ConversationRelationshipProjectionStore,
    ) : this(
        database = database,
        transactionWriter = object : DiscoverRecommendationTransactionWriter {
            // The Boolean comes straight from writeForExpectedOwner; callers in this class treat
            // false as the owner no longer being available.
            override suspend fun write(
                ownerUserId: String,
                block: suspend (String) -> Unit,
            ): Boolean = accountScopedWriter.writeForExpectedOwner(ownerUserId, block)
        },
        relationshipSeedWriter = object : DiscoverRecommendationRelationshipSeedWriter {
            override suspend fun apply(
                ownerUserId: String,
                userId: String,
                relationshipContainer: RelationshipContainer,
            ) {
                // ownerUserId is passed both as the owner and as the expected current owner, so
                // the seed targets the same account the snapshot was committed for.
                relationshipProjectionStore.applySeed(
                    ownerUserId = ownerUserId,
                    peerUserId = userId,
                    container = relationshipContainer,
                    expectedCurrentOwnerUserId = ownerUserId,
                )
            }
        },
        nowMillis = System::currentTimeMillis,
    )

    /**
     * Returns OwnerUnavailable, Persisted or PersistFailed; a seed failure for one user still ends
     * in Persisted.
     */
    suspend fun commitNetworkSnapshot(
        ownerUserId: String,
        response: RecommendUserResp,
    ): DiscoverRecommendationCacheCommitResult {
        try {
            // Every row inside the block uses the owner id handed back by the writer rather than
            // the caller's ownerUserId.
            val committed = transactionWriter.write(ownerUserId) { owner ->
                response.users.forEach { user -> persistSharedProjection(owner, user) }
                // Each item stores its list index as position, so the first user gets 0 and the
                // third gets 2, keeping the network order.
                database.discoverRecommendCacheDao().replaceSnapshot(
                    snapshot = DiscoverRecommendSnapshotEntity(
                        ownerUserId = owner,
                        recommendInterval = response.recommendInterval,
                        nextRecommendTime = response.nextRecommendTime,
                        cachedAt = nowMillis(),
                    ),
                    items = response.users.mapIndexed { index, user ->
                        DiscoverRecommendItemEntity(
                            ownerUserId = owner,
                            targetUserId = user.userProfile.userID,
                            position = index,
                            recReason = user.recReason,
                            canAutoConnect = user.canAutoConnect,
                            batchId = user.batchId,
                        )
                    },
                )
            }
            // When the writer reports false, no relationship seeds are applied at all.
            if (!committed) {
                logResult(ownerUserId, null, "commit", "owner_unavailable", null, null)
                return DiscoverRecommendationCacheCommitResult.OwnerUnavailable
            }
            // Relationship seeds are applied outside the snapshot transaction; a failure only affects that user.
            response.users.forEach { user ->
                val container = user.relationshipContainer ?: return@forEach
                val targetUserId = user.userProfile.userID
                try {
                    relationshipSeedWriter.apply(ownerUserId, targetUserId, container)
                } catch (error: Throwable) {
                    // Cancellation is rethrown so the coroutine still stops; any other error is
                    // logged for that target and the loop moves on to the next user.
                    if (error is CancellationException) throw error
                    logResult(ownerUserId, targetUserId, "relationship_seed", "persist_failed", null, error)
                }
            }
            // The count is every user in the response, including users that had no relationship
            // container.
            logResult(ownerUserId, null, "commit", "success", response.users.size, null)
            return DiscoverRecommendationCacheCommitResult.Persisted
        } catch (error: Throwable) {
            // Only failures from the writer or the shared-projection and snapshot writes reach
            // this handler, because seed errors are caught per user above.
            if (error is CancellationException) throw error
            logResult(ownerUserId, null, "commit", "persist_failed", null, error)
            return DiscoverRecommendationCacheCommitResult.PersistFailed()
        }
    }

    suspend fun loadSnapshot(ownerUserId: String): DiscoverRecommendationCacheLoadResult {
        return try {
            var result: DiscoverRecommendationCacheLoadResult =
                unavailable(DiscoverCacheFailureCategory.CacheMiss)
            // The Boolean from write is ignored; if the block never runs, result keeps its
            // CacheMiss default.
            transactionWriter.write(ownerUserId) { owner ->
                val relation = database.discoverRecommendCacheDao().readSnapshot(owner)
                if (relation == null) {
                    result = unavailable(DiscoverCacheFailureCategory.CacheMiss)
                    return@write
                }
                val response = RecommendUserResp(
                    recommendInterval = relation.snapshot.recommendInterval,
                    nextRecommendTime = relation.snapshot.nextRecommendTime,
                    users = relation.items.mapNotNull { hydrate(it) },
                )
                result =
                    when {
                        // Zero stored items gives ValidEmpty, while three items that all fail to
                        // hydrate give CorruptSnapshot; if two of three hydrate, the result is
                        // Valid with two users.
                        relation.items.isEmpty() -> DiscoverRecommendationCacheLoadResult.ValidEmpty(response)
                        response.users.isEmpty() -> unavailable(DiscoverCacheFailureCategory.CorruptSnapshot)
                        else -> DiscoverRecommendationCacheLoadResult.Valid(response)
                    }
            }
            logResult(
                ownerUserId = ownerUserId,
                targetUserId = null,
                stage = "read",
                result = result.logValue(),
                count = (result as? DiscoverRecommendationCacheLoadResult.Valid)?.response?.users?.size ?: 0,
                error = null,
            )
            result
        } catch (error: Throwable) {
            if (error is CancellationException) throw error
            logResult(ownerUserId, null, "read", "unavailable", null, error)
            // Any read failure is reported as Database, unlike a missing snapshot, which is
            // CacheMiss.
            unavailable(DiscoverCacheFailureCategory.Database)
        }
    }

    suspend fun markAutoConnectUnavailable(
        ownerUserId: String,
        targetUserId: String,
    ): DiscoverRecommendationCacheMutationResult {
        return mutate(ownerUserId, targetUserId, "autoconnect") { owner ->
            database.discoverRecommendCacheDao().markAutoConnectUnavailable(owner, targetUserId)
        }
    }

    suspend fun removeItem(
        ownerUserId: String,
        targetUserId: String,
    ): DiscoverRecommendationCacheMutationResult {
        return mutate(ownerUserId, targetUserId, "remove") { owner ->
            database.discoverRecommendCacheDao().deleteItem(owner, targetUserId)
        }
    }

    /**
     * The mutation returns the number of affected rows. Writer false gives OwnerUnavailable
     * whatever the count, 0 rows gives NotFound, and any other count, such as 1, gives Updated.
     */
    private suspend fun mutate(
        ownerUserId: String,
        targetUserId: String,
        stage: String,
        mutation: suspend (String) -> Int,
    ): DiscoverRecommendationCacheMutationResult {
        return try {
            // Declared outside the block so the row count survives the write call; it stays 0 if
            // the block never runs.
            var affectedRows = 0
            val written = transactionWriter.write(ownerUserId) { owner ->
                affectedRows = mutation(owner)
            }
            val result =
                when {
                    !written -> DiscoverRecommendationCacheMutationResult.OwnerUnavailable
                    affectedRows == 0 -> DiscoverRecommendationCacheMutationResult.NotFound
                    else -> DiscoverRecommendationCacheMutationResult.Updated
                }
            logResult(ownerUserId, targetUserId, stage, result.logValue(), null, null)
            result
        } catch (error: Throwable) {
            if (error is CancellationException) throw error
            logResult(ownerUserId, targetUserId, stage, "persist_failed", null, error)
            DiscoverRecommendationCacheMutationResult.PersistFailed()
        }
    }

    /**
     * Returns null only when the profile or the social agent config row is absent; skills,
     * relationship, moments and demand are optional.
     */
    private suspend fun hydrate(item: DiscoverRecommendItemEntity): RecommendUser? {
        val profile = database.userDao()
            .getUserProfile(item.targetUserId)
            ?.toDomainModel()
            ?: return null
        val agent = database.userDao()
            .getAgentConfigByUserId(item.targetUserId, AgentType.Social.value)
            ?.toDomainModel()
            ?: return null
        val skillSnapshot = database.userDao().getSkillCardWithSkillsSnapshot(item.targetUserId)
        // A null skills list counts as empty, skills are sorted by skillOrder, and a snapshot
        // without a skill card yields no card.
        val skillCard = skillSnapshot?.let { snapshot ->
            snapshot.skillCard?.toSkillCard(
                (snapshot.skills ?: emptyList())
                    .sortedBy { it.skillOrder }
                    .map { it.toSkill() },
            )
        }
        val relationship = database.commonDao().getUserRelationship(item.targetUserId)
        // The stored stage is converted to Int and matched against RelationStage values; an
        // unmatched value gives no container, though addedAddressBook is still read from the row
        // below.
        val relationshipContainer = relationship?.relationStage
            ?.toInt()
            ?.let { value -> RelationStage.values().firstOrNull { it.value == value } }
            ?.let { stage ->
                RelationshipContainer(
                    relationStage = stage,
                    addedAddressBook = relationship.addAddressBook,
                )
            }
        return RecommendUser(
            userProfile = profile,
            agentConfig = agent,
            moments = database.momentDao()
                .getMomentsOrderByTime(item.targetUserId)
                .first()
                .map { it.toMoment() },
            momentCursor = "",
            imUserID = "",
            canUrgeUpdate = false,
            skillCard = skillCard,
            addedAddressBook = relationship?.addAddressBook == true,
            relationshipContainer = relationshipContainer,
            recReason = item.recReason,
            canAutoConnect = item.canAutoConnect,
            batchId = item.batchId,
            userDemand = database.commonDao()
                .getUserDemand(item.targetUserId)
                ?.takeIf { it.isActive }
                ?.toDemand(),
        )
    }

    /**
     * Profile and agent rows are written with the owner id, while moments, skills, demand and
     * relation rows are keyed by the target user.
     */
    private suspend fun persistSharedProjection(ownerUserId: String, user: RecommendUser) {
        val targetUserId = user.userProfile.userID
        database.userDao().insertOrUpdateUserProfile(
            user.userProfile.toEntity(ownerUserId)
        )
        database.userDao().insertOrUpdateAgentConfig(user.agentConfig.toEntity(ownerUserId))
        database.momentDao().replaceContextMomentsPreservingRisk(
            targetUserId,
            user.moments.map { it.toEntity(targetUserId) },
        )
        val skillCard = user.skillCard
        // A user without a skill card has any stored card deleted, so an old card does not
        // reappear on the next load.
        if (skillCard == null) {
            database.userDao().deleteSkillCardForUser(targetUserId)
        } else {
            database.userDao().refreshSkillCardWithSkills(targetUserId, skillCard)
        }
        // Only a demand whose task is running is written; otherwise any stored demand row is left
        // as it was.
        val demand = user.userDemand?.takeIf { it.isTaskRunning() }
        if (demand != null) {
            database.commonDao().insertOrUpdateUserDemand(demand.toEntity(targetUserId))
        }
        val now = nowMillis()
        database.commonDao().insertSafeCheckTime(SaveCheckRecordEntity(targetUserId, now))
        // With canUrgeUpdate true the stored time is 0; otherwise it is the same now used for the
        // safe-check record.
        database.commonDao().insertUrgeUpdateTime(
            UrgeUpdateRecordEntity(targetUserId, if (user.canUrgeUpdate) 0L else now)
        )
        val stage = user.relationshipContainer?.relationStage
        val addedAddressBook =
            user.relationshipContainer?.addedAddressBook ?: user.addedAddressBook
        // Without a stage only the address-book flag is upserted, so a stored relation stage is
        // not overwritten with nothing.
        if (stage == null) {
            database.commonDao().upsertAddAddressBook(targetUserId, addedAddressBook)
        } else {
            database.commonDao().upsertAddressBookAndRelationStage(
                userId = targetUserId,
                addAddressBook = addedAddressBook,
                relationStage = stage.value,
            )
        }
    }

    private fun unavailable(category: DiscoverCacheFailureCategory) =
        DiscoverRecommendationCacheLoadResult.Unavailable(category)

    private fun logResult(
        ownerUserId: String,
        targetUserId: String?,
        stage: String,
        result: String,
        count: Int?,
        error: Throwable?,
    ) {
        // Ids appear only as suffixes, and errors only as their class name, never as their
        // message.
        val message = buildString {
            append("ownerSuffix=").append(safeSuffix(ownerUserId))
            targetUserId?.let { append(" targetSuffix=").append(safeSuffix(it)) }
            append(" stage=").append(stage)
            append(" result=").append(result)
            count?.let { append(" count=").append(it) }
            error?.let { append(" errorCategory=").append(it::class.java.simpleName) }
        }
        // Entries without an error log at DEBUG and entries with one at WARN.
        AppLogger.log(
            TAG,
            message,
            level = if (error == null) Log.DEBUG else Log.WARN,
        )
    }

    /**
     * Trims, then keeps the last six characters: "  abcdefgh " becomes "cdefgh", "abc" stays
     * "abc", and a blank id becomes "empty".
     */
    private fun safeSuffix(value: String): String =
        value.trim().takeLast(6).ifEmpty { "empty" }

    /**
     * Both Valid and ValidEmpty count as successful reads, told apart by the suffix.
     */
    private fun DiscoverRecommendationCacheLoadResult.logValue(): String =
        when (this) {
            is DiscoverRecommendationCacheLoadResult.Valid -> "success"
            is DiscoverRecommendationCacheLoadResult.ValidEmpty -> "success_empty"
            is DiscoverRecommendationCacheLoadResult.Unavailable -> "unavailable"
        }

    /**
     * PersistFailed is matched by type because it is constructed per failure, while the other
     * three are compared as single objects.
     */
    private fun DiscoverRecommendationCacheMutationResult.logValue(): String =
        when (this) {
            DiscoverRecommendationCacheMutationResult.Updated -> "success"
            DiscoverRecommendationCacheMutationResult.NotFound -> "not_found"
            DiscoverRecommendationCacheMutationResult.OwnerUnavailable -> "owner_unavailable"
            is DiscoverRecommendationCacheMutationResult.PersistFailed -> "persist_failed"
        }

    private companion object {
        const val TAG = "DiscoverCache"
    }
}
