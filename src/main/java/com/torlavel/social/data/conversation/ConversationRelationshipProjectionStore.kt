/*
 * Keeps a local relationship row and the peer's social-agent avatar in step with conversation
 * data, and gives a read-only stream of the combined room projection. Each write (an authority
 * update from a session, a seed fill of an empty display name, and a confirmed address-book add)
 * takes the one mutex, then runs its database work through the transaction runner. The in-memory
 * authoritySeen set links the writers: once an owner has confirmed authority for an owner–peer
 * pair, later seeds for that pair are ignored until clearMetadataForOwner drops that owner's keys.
 * Authority and seed outcomes are logged with ids reduced to hashes.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.CommonDao
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.data.local.entities.UserRelationshipEntity
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.model.conversation.RelationshipContainer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.torlavel.social.data.local.entities.AgentConfigEntity
import com.torlavel.social.model.conversation.ConversationAgentConfig
import logging.AppLogger
import android.util.Log

/**
 * 关系 SQL projection 的写入与观察入口：会话期权威字段、seed metadata 与确认加好友阶段。
 *
 * 所有写入在 [mutationMutex] 下串行执行。
 */
class ConversationRelationshipProjectionStore(
    private val database: AppDatabase,
    internal val commonDao: CommonDao,
    internal val userDao: UserDao,
    private val transactionRunner: ConversationRelationshipTransactionRunner,
) {
    /**
     * Builds the store with a Room-backed transaction runner over the same database, so callers
     * need only the database and the two DAOs.
     */
    constructor(
        database: AppDatabase,
        commonDao: CommonDao,
        userDao: UserDao,
    ) : this(
        database = database,
        commonDao = commonDao,
        userDao = userDao,
        transactionRunner = RoomConversationRelationshipTransactionRunner(database),
    )

    /**
     * One mutex for the whole store, so authority, seed, confirmed-add and clear calls on one
     * instance never interleave, and authoritySeen is only read or changed while it is held.
     */
    private val mutationMutex = Mutex()
    /**
     * Kept only in memory and filled only by applyAuthority; it is not rebuilt from the database,
     * so a new store instance starts with it empty.
     */
    private val authoritySeen = mutableSetOf<OwnerPeerKey>()

    /**
     * Returns a receipt in every case except coroutine cancellation, which is rethrown. Blank ids,
     * or an owner equal to the peer, give a receipt whose row and avatar results are both
     * PersistFailed.
     */
    internal suspend fun applyAuthority(
        ownerUserId: String,
        sessionId: String,
        peerUserId: String,
        container: RelationshipContainer?,
        source: ConversationRelationshipAuthoritySource = ConversationRelationshipAuthoritySource.Enter,
        blackType: Int? = null,
        expectedCurrentOwnerUserId: String? = null,
    ): ConversationRelationshipPersistReceipt = mutationMutex.withLock {
        // For example, owner " u1 " and peer "u1" normalise to the same id, so no key is made and
        // no row is touched.
        val key = ownerPeerKeyOrNull(ownerUserId, peerUserId)
        val safeSessionId = sessionId.trim()
        if (key == null) {
            return@withLock ConversationRelationshipPersistReceipt(
                ownerUserId = ownerUserId.trim(),
                sessionId = safeSessionId,
                peerUserId = peerUserId.trim(),
                peerAgentIdentity = null,
                responseAvatarUrl = null,
                baselineRoomAvatarUrl = null,
                persistResult = ConversationRelationshipPersistResult.PersistFailed,
                avatarPersistResult = ConversationRelationshipAvatarPersistResult.PersistFailed,
            ).also { receipt -> logAuthorityResult(source = source, container = container, receipt = receipt) }
        }
        // A container with no agent configs, or with two different matching configs, gives no
        // candidate, and then both the avatar baseline and the agent identity stay null.
        val candidate = container?.let { it.uniquePeerAgentCandidate(key.peerUserId) }
        // The stored avatar is read before the transaction and used as the baseline on the
        // rejected path and in the failure receipt. A failed read only loses the baseline; it does
        // not abort the write.
        val storedAvatarUrl = if (candidate == null) {
            null
        } else {
            try {
                matchingStoredAvatarUrl(candidate)
            } catch (error: Throwable) {
                if (error is CancellationException) throw error
                null
            }
        }
        // 未指定期望 owner 时直接视为权威写入；否则在事务内确认当前 owner。
        var authorityConfirmed = expectedCurrentOwnerUserId == null
        // Any non-cancellation throwable from the transaction turns into a failure receipt, so
        // callers see PersistFailed:PersistFailed rather than an exception.
        val receipt = try {
            val transactionResult = transactionRunner.run {
                // The owner check runs inside the transaction, so it and the writes that follow
                // see the same database state.
                if (expectedCurrentOwnerUserId != null) {
                    authorityConfirmed = userDao.getCurrentAgentConfig()?.userId == expectedCurrentOwnerUserId
                }
                // An unconfirmed owner or a null container writes nothing and reports the avatar
                // as NoAvatarOrNoMatch, not PersistFailed.
                if (!authorityConfirmed || container == null) {
                    AuthorityTransactionResult(
                        persistResult = ConversationRelationshipPersistResult.PersistFailed,
                        avatar = AvatarTransactionResult(
                            result = ConversationRelationshipAvatarPersistResult.NoAvatarOrNoMatch,
                            baselineRoomAvatarUrl = storedAvatarUrl,
                        ),
                    )
                } else {
                    // The avatar is written before the relationship fields. Both run inside one
                    // transaction, so neither is applied alone by this call if a later step
                    // throws.
                    val avatarResult = persistMatchingPeerAvatar(key.peerUserId, container)
                    upsertRelationshipFields(
                        peerUserId = key.peerUserId,
                        container = container,
                        displayText = container.displayText,
                    )
                    AuthorityTransactionResult(
                        persistResult = ConversationRelationshipPersistResult.Replaced,
                        avatar = avatarResult,
                    )
                }
            }
            // responseAvatarUrl is the URL taken from the container, while baselineRoomAvatarUrl
            // is the value stored before this write, so callers can compare the two.
            ConversationRelationshipPersistReceipt(
                ownerUserId = key.ownerUserId,
                sessionId = safeSessionId,
                peerUserId = key.peerUserId,
                peerAgentIdentity = candidate?.identity,
                responseAvatarUrl = candidate?.avatarUrl,
                baselineRoomAvatarUrl = transactionResult.avatar.baselineRoomAvatarUrl,
                persistResult = transactionResult.persistResult,
                avatarPersistResult = transactionResult.avatar.result,
            )
        } catch (error: Throwable) {
            if (error is CancellationException) throw error
            failedReceipt(key.ownerUserId, safeSessionId, key.peerUserId, candidate, storedAvatarUrl)
        }
        // The key is recorded whenever the owner was accepted, even if the container was null or
        // the write failed. From then on applySeed ignores this owner–peer pair.
        if (authorityConfirmed) authoritySeen += key
        logAuthorityResult(source = source, container = container, receipt = receipt)
        receipt
    }

    /**
     * A seed only fills a blank display text for a HumanDirect relationship that has not yet had
     * authority applied in this store. Every outcome, including rejected ids, is logged with
     * source "seed".
     */
    internal suspend fun applySeed(
        ownerUserId: String,
        peerUserId: String,
        container: RelationshipContainer,
        expectedCurrentOwnerUserId: String? = null,
    ): ConversationRelationshipSeedResult = mutationMutex.withLock {
        val key = ownerPeerKeyOrNull(ownerUserId, peerUserId)
            ?: return@withLock ConversationRelationshipSeedResult.Ignored.also { result ->
                logPersistResult(
                    authoritySource = "seed",
                    relationStageValue = container.relationStage.value,
                    writeResultName = result.name,
                    sessionId = null,
                    peerUserId = peerUserId,
                    peerAgentId = null,
                )
            }
        // A whitespace-only display text counts as missing, so such a seed is Ignored before any
        // database access.
        val seedViewName = container.displayText?.takeIf { it.isNotBlank() }
        val result = when {
            seedViewName == null -> ConversationRelationshipSeedResult.Ignored
            container.relationStage != RelationStage.HumanDirect -> ConversationRelationshipSeedResult.Ignored
            authoritySeen.contains(key) -> ConversationRelationshipSeedResult.Ignored
            else -> try {
                // Returns the number of rows the display-text fill changed, or 0 when the current
                // agent's owner differs from the expected one.
                val affectedRows = transactionRunner.run {
                    if (expectedCurrentOwnerUserId != null &&
                        userDao.getCurrentAgentConfig()?.userId != expectedCurrentOwnerUserId
                    ) {
                        // Leaving the block early here skips both writes below, so an owner
                        // mismatch writes nothing.
                        return@run 0
                    }
                    upsertSeedRelationshipFields(peerUserId = key.peerUserId, container = container)
                    commonDao.fillEmptyRelationshipDisplayText(key.peerUserId, seedViewName)
                }
                // Only exactly one changed row counts as Seeded. When the display text was already
                // set the fill changes 0 rows and the result is Ignored, although the stage upsert
                // above has still run.
                if (affectedRows == 1) {
                    ConversationRelationshipSeedResult.Seeded
                } else {
                    ConversationRelationshipSeedResult.Ignored
                }
            } catch (error: Throwable) {
                if (error is CancellationException) throw error
                ConversationRelationshipSeedResult.PersistFailed
            }
        }
        logPersistResult(
            authoritySource = "seed",
            relationStageValue = container.relationStage.value,
            writeResultName = result.name,
            sessionId = null,
            peerUserId = key.peerUserId,
            peerAgentId = null,
        )
        result
    }

    /**
     * Only in-memory state is cleared. Ids are trimmed the same way as in ownerPeerKeyOrNull, so "
     * u1 " removes the keys recorded for "u1".
     */
    internal suspend fun clearMetadataForOwner(ownerUserId: String) {
        val owner = ownerUserId.trim()
        mutationMutex.withLock {
            authoritySeen.removeAll { key -> key.ownerUserId == owner }
        }
    }

    /**
     * Sets the address-book flag and the stage without any owner check, and leaves the display
     * text as it is. Returns true once the transaction completes and false for rejected ids or a
     * failed write; only the failure is logged.
     */
    internal suspend fun markConfirmedAdd(
        ownerUserId: String,
        peerUserId: String,
        stage: RelationStage,
    ): Boolean = mutationMutex.withLock {
        val key = ownerPeerKeyOrNull(ownerUserId, peerUserId) ?: return@withLock false
        try {
            transactionRunner.run {
                val inserted = commonDao.insertIgnore(
                    UserRelationshipEntity(
                        userId = key.peerUserId,
                        addAddressBook = true,
                        relationStage = stage.value,
                    ),
                )
                // With Room's ignore-on-conflict insert, -1 means a row for this peer already
                // exists, so only the two fields are updated on it.
                if (inserted == -1L) {
                    commonDao.updateAddressBookAndRelationStageOnly(key.peerUserId, true, stage.value)
                }
                true
            }
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            logPersistResult(
                authoritySource = "confirmed_add",
                relationStageValue = stage.value,
                writeResultName = ConversationRelationshipSeedResult.PersistFailed.name,
                sessionId = null,
                peerUserId = key.peerUserId,
                peerAgentId = null,
            )
            false
        }
    }

    /**
     * 只读回流入口：relationship + 当前 owner agent + peer agent + profile 四路合并，派生 projection。
     */
    internal fun observe(
        ownerUserId: String,
        peerUserId: String,
    ): Flow<RelationshipRoomProjection> {
        // Blank ids throw IllegalArgumentException here, when observe is called and before any
        // collection starts.
        val ownerId = ownerUserId.requireNormalizedId("ownerUserId")
        val peerId = peerUserId.requireNormalizedId("peerUserId")
        // combine emits only after each of the four flows has emitted once, then recomputes the
        // projection whenever any one of them emits. The current-agent flow is not filtered by
        // ownerId; the owner id is only passed through to observeRelationshipRoom.
        return combine(
            commonDao.observeUserRelationship(peerId),
            userDao.getCurrentAgentFlow(),
            userDao.getAgentConfigByUserIdFlow(peerId, AgentType.Social.value),
            userDao.getUserProfileFlow(peerId),
        ) { relationship, currentAgent, peerAgent, userProfile ->
            observeRelationshipRoom(
                owner = ownerId,
                peer = peerId,
                relationship = relationship,
                currentUserProfile = userProfile,
                currentDraft = currentAgent,
                committedSummary = peerAgent,
            )
        }
    }

    /**
     * The avatar outcome together with the stored avatar URL as it was before any update in the
     * same transaction.
     */
    data class AvatarTransactionResult(
        val result: ConversationRelationshipAvatarPersistResult,
        val baselineRoomAvatarUrl: String?,
    )

    /**
     * The value the authority transaction returns: the relationship-row outcome plus the avatar
     * outcome.
     */
    data class AuthorityTransactionResult(
        val persistResult: ConversationRelationshipPersistResult,
        val avatar: AvatarTransactionResult,
    )

    /**
     * 只更新与候选身份匹配的已有 agent 行的头像；基线头像取更新前的存储值。
     */
    internal suspend fun persistMatchingPeerAvatar(
        peerUserId: String,
        container: RelationshipContainer,
    ): AvatarTransactionResult {
        /**
         * Without a unique candidate there is no row to compare against, so the baseline is null.
         */
        val candidate = container.uniquePeerAgentCandidate(peerUserId)
            ?: return AvatarTransactionResult(
                result = ConversationRelationshipAvatarPersistResult.NoAvatarOrNoMatch,
                baselineRoomAvatarUrl = null,
            )
        /**
         * MissingRow is reported only here: the candidate has an agent id, but no stored row has
         * that id.
         */
        val existing = userDao.getAgentConfigById(candidate.identity.agentId)
            ?: return AvatarTransactionResult(
                result = ConversationRelationshipAvatarPersistResult.MissingRow,
                baselineRoomAvatarUrl = null,
            )
        /**
         * A row with the same agent id but a different user id or agent type is left unchanged,
         * and its current avatar is still returned as the baseline.
         */
        if (!existing.matches(candidate.identity)) {
            return AvatarTransactionResult(
                result = ConversationRelationshipAvatarPersistResult.NoAvatarOrNoMatch,
                baselineRoomAvatarUrl = existing.avatarUrl,
            )
        }
        /**
         * The update is keyed on all three identity fields, so it can change only the row just
         * checked.
         */
        val affectedRows = userDao.updateExistingAgentAvatar(
            agentId = candidate.identity.agentId,
            userId = candidate.identity.userId,
            agentType = candidate.identity.agentType,
            avatarUrl = candidate.avatarUrl,
        )
        return AvatarTransactionResult(
            result = if (affectedRows == 1) ConversationRelationshipAvatarPersistResult.UpdatedExisting
            else ConversationRelationshipAvatarPersistResult.NoAvatarOrNoMatch,
            baselineRoomAvatarUrl = existing.avatarUrl,
        )
    }

    /**
     * Gives the stored avatar only when the row with the candidate's agent id also matches its
     * user id and agent type; otherwise null.
     */
    private suspend fun matchingStoredAvatarUrl(candidate: PeerAgentCandidate): String? {
        val existing = userDao.getAgentConfigById(candidate.identity.agentId) ?: return null
        return existing.takeIf { it.matches(candidate.identity) }?.avatarUrl
    }

    /**
     * Used for authority writes. A new row gets false for an unknown address-book flag, while an
     * existing row gets the container's nullable flag, stage and display text passed straight to
     * replaceRelationshipAuthorityFields.
     */
    internal suspend fun upsertRelationshipFields(
        peerUserId: String,
        container: RelationshipContainer,
        displayText: String?,
    ) {
        // 先 insertIgnore；行已存在（返回 -1）时只覆盖权威字段。
        val inserted = commonDao.insertIgnore(
            UserRelationshipEntity(
                userId = peerUserId,
                addAddressBook = container.addedAddressBook == true,
                relationStage = container.relationStage.value,
                displayText = displayText,
            ),
        )
        if (inserted != -1L) return
        commonDao.replaceRelationshipAuthorityFields(
            peerUserId,
            container.addedAddressBook,
            container.relationStage.value,
            displayText,
        )
    }

    /**
     * Unlike the authority upsert, this never writes the display text; applySeed fills that
     * separately and only when it is empty.
     */
    internal suspend fun upsertSeedRelationshipFields(
        peerUserId: String,
        container: RelationshipContainer,
    ) {
        // On a new row a null address-book flag is stored as false, because the comparison with
        // true yields false.
        val inserted = commonDao.insertIgnore(
            UserRelationshipEntity(
                userId = peerUserId,
                addAddressBook = container.addedAddressBook == true,
                relationStage = container.relationStage.value,
            ),
        )
        if (inserted != -1L) return
        // 行已存在：未知的通讯录标记不覆盖，只更新关系阶段。
        val addedAddressBook = container.addedAddressBook
        // For example, a container with stage HumanDirect and a null flag changes only the stage
        // on an existing row and keeps its stored flag.
        if (addedAddressBook == null) {
            commonDao.updateRelationStageOnly(peerUserId, container.relationStage.value)
        } else {
            commonDao.updateAddressBookAndRelationStageOnly(
                peerUserId,
                addedAddressBook,
                container.relationStage.value,
            )
        }
    }

    /**
     * Keeps the candidate identity and the avatar URL read before the transaction, so a failed
     * write still reports which agent it was about.
     */
    private fun failedReceipt(
        ownerUserId: String,
        sessionId: String,
        peerUserId: String,
        candidate: PeerAgentCandidate?,
        baselineRoomAvatarUrl: String? = null,
    ): ConversationRelationshipPersistReceipt = ConversationRelationshipPersistReceipt(
        ownerUserId = ownerUserId,
        sessionId = sessionId,
        peerUserId = peerUserId,
        peerAgentIdentity = candidate?.identity,
        responseAvatarUrl = candidate?.avatarUrl,
        baselineRoomAvatarUrl = baselineRoomAvatarUrl,
        persistResult = ConversationRelationshipPersistResult.PersistFailed,
        avatarPersistResult = ConversationRelationshipAvatarPersistResult.PersistFailed,
    )

    /**
     * Joins both outcomes into one result string, such as "Replaced:UpdatedExisting". An absent
     * container logs its stage as "absent".
     */
    private fun logAuthorityResult(
        source: ConversationRelationshipAuthoritySource,
        container: RelationshipContainer?,
        receipt: ConversationRelationshipPersistReceipt,
    ) {
        logPersistResult(
            authoritySource = source.logValue,
            relationStageValue = container?.relationStage?.value,
            writeResultName = "${receipt.persistResult.name}:${receipt.avatarPersistResult.name}",
            sessionId = receipt.sessionId,
            peerUserId = receipt.peerUserId,
            peerAgentId = receipt.peerAgentIdentity?.agentId,
        )
    }
}

/**
 * Turns a config into a candidate only when it is a Social agent owned by this peer and has a
 * non-blank agent id, user id and avatar URL. Ids are trimmed, but the avatar URL is kept as
 * given.
 */
private fun ConversationAgentConfig.toPeerAgentCandidate(peerUserId: String): PeerAgentCandidate? {
    val ownerUserId = userId?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    val resolvedAgentId = agentId.trim().takeIf { it.isNotEmpty() } ?: return null
    val safeAvatarUrl = avatarUrl?.takeIf { it.isNotBlank() } ?: return null
    // User ids are compared after trimming, so a config for " p1 " still matches peer "p1".
    if (ownerUserId != peerUserId) return null
    if (agentType != AgentType.Social) return null
    return PeerAgentCandidate(
        identity = ConversationRelationshipAgentIdentity(
            agentId = resolvedAgentId,
            userId = ownerUserId,
            agentType = agentType.value,
        ),
        avatarUrl = safeAvatarUrl,
    )
}

/**
 * distinct() merges configs that give an equal candidate, so a repeated config still yields one
 * candidate. Two different valid candidates give null because the choice would be ambiguous.
 */
private fun RelationshipContainer.uniquePeerAgentCandidate(peerUserId: String): PeerAgentCandidate? =
    agentConfigs
        .mapNotNull { it.toPeerAgentCandidate(peerUserId) }
        .distinct()
        .singleOrNull()

/**
 * Copies the stored row's identity fields and avatar into the projection type as they are, without
 * trimming or checks.
 */
internal fun AgentConfigEntity.toRelationshipProjection(): ConversationRelationshipAgentProjection =
    ConversationRelationshipAgentProjection(
        identity = ConversationRelationshipAgentIdentity(
            agentId = agentId,
            userId = userId,
            agentType = agentType,
        ),
        avatarUrl = avatarUrl,
    )

/**
 * Exact match on all three fields, with no trimming, so a stored id with extra spaces does not
 * match.
 */
private fun AgentConfigEntity.matches(identity: ConversationRelationshipAgentIdentity): Boolean =
    agentId == identity.agentId &&
        userId == identity.userId &&
        agentType == identity.agentType

// Returns null when either id is blank or both ids refer to the same user.
private fun ownerPeerKeyOrNull(
    ownerUserId: String,
    peerUserId: String,
): OwnerPeerKey? {
    // Both ids are trimmed before the comparison below, so ids that differ only in spaces are
    // treated as the same user.
    val normalizedOwner = ownerUserId.trim().takeIf { it.isNotEmpty() } ?: return null
    val normalizedPeer = peerUserId.trim().takeIf { it.isNotEmpty() } ?: return null
    return if (normalizedOwner != normalizedPeer) OwnerPeerKey(normalizedOwner, normalizedPeer) else null
}

/**
 * Unlike ownerPeerKeyOrNull, a blank id throws here instead of giving null, and owner and peer are
 * not checked for being equal.
 */
private fun String.requireNormalizedId(name: String): String {
    val normalized = trim()
    require(normalized.isNotEmpty()) { "$name must not be blank" }
    return normalized
}

/**
 * Logs at INFO under the tag "RelationshipProjection". Each id goes through
 * redactedRelationshipId, where " abc " is trimmed to "abc", whose hash 96354 prints as "h17862",
 * and a null or blank id prints as "none".
 */
private fun logPersistResult(
    authoritySource: String,
    relationStageValue: Int?,
    writeResultName: String,
    sessionId: String?,
    peerUserId: String?,
    peerAgentId: String?,
) {
    AppLogger.log(
        "RelationshipProjection",
        "source=$authoritySource stage=${relationStageValue ?: "absent"} result=$writeResultName " +
            "session=${sessionId.redactedRelationshipId()} peer=${peerUserId.redactedRelationshipId()} " +
            "agent=${peerAgentId.redactedRelationshipId()}",
        null,
        Log.INFO,
    )
}

// Logs only a hash of the id, never the raw value.
private fun String?.redactedRelationshipId(): String =
    this
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { "h${Integer.toHexString(it.hashCode())}" }
        ?: "none"
