/*
 * Coordinates relationship authority updates with a projection store and publishes the store's
 * receipts. submitAuthority starts one coroutine per accepted update; it calls applyAuthority,
 * emits the returned receipt on a shared flow, and is tracked per trimmed owner under
 * ownerJobsLock. clearOwnerStateAndRun blocks new submissions for an owner, cancels and waits for
 * that owner's tracked jobs, clears state, then unblocks. Without a store, reads return an
 * all-null projection and writes return false.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.model.conversation.RelationshipContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * 会话关系投影协调器。
 *
 * 入站权威提交不等待本地投影落盘。
 * observe 提供只读投影流。
 */
class ConversationRelationshipProjectionCoordinator(
    private val store: ConversationRelationshipProjectionStore?,
    private val scope: CoroutineScope,
    private val enabled: Boolean,
) {
    constructor(
        store: ConversationRelationshipProjectionStore,
        scope: CoroutineScope,
    ) : this(store = store, scope = scope, enabled = true)

    /**
     * Late collectors get the last 8 receipts, and 56 extra slots let emit continue without
     * suspending while collectors lag.
     */
    private val receipts = MutableSharedFlow<ConversationRelationshipPersistReceipt>(
        replay = 8,
        extraBufferCapacity = 56,
    )

    /** 记录每个账号已提交的入站关系权威任务，清理账号状态时取消并等待它们。 */
    private val ownerJobsLock = Any()
    /**
     * Guarded by ownerJobsLock; an owner's entry is removed once its job set becomes empty.
     */
    private val authorityJobsByOwner = mutableMapOf<String, MutableSet<Job>>()
    /**
     * Owners currently being cleared; submitAuthority rejects any owner found here.
     */
    private val blockedOwners = mutableSetOf<String>()

    /**
     * With no store, the flow emits one projection whose four relationship fields are null and
     * then completes.
     */
    internal fun observe(ownerUserId: String, peerUserId: String): Flow<RelationshipRoomProjection> =
        store?.observe(ownerUserId = ownerUserId, peerUserId = peerUserId)
            ?: flowOf(
                RelationshipRoomProjection(
                    ownerUserId = ownerUserId,
                    peerUserId = peerUserId,
                    null,
                    null,
                    null,
                    null,
                ),
            )

    internal fun observeReceipts(): SharedFlow<ConversationRelationshipPersistReceipt> = receipts.asSharedFlow()

    internal suspend fun clearOwnerStateAndRun(
        ownerUserId: String,
        clearPersistentState: suspend () -> Unit,
    ) {
        val normalizedOwner = ownerUserId.trim()
        // Blocking the owner and taking its jobs happen under one lock, so a racing submission is
        // either among the jobs cancelled here or is rejected as blocked.
        val jobs = synchronized(ownerJobsLock) {
            if (normalizedOwner.isNotEmpty()) blockedOwners += normalizedOwner
            authorityJobsByOwner.remove(normalizedOwner).orEmpty().toList()
        }
        try {
            jobs.forEach { it.cancelAndJoin() }
            if (normalizedOwner.isNotEmpty()) {
                store?.clearMetadataForOwner(normalizedOwner)
            }
            // This clears replayed receipts for every owner, not only the one being cleared.
            receipts.resetReplayCache()
            clearPersistentState()
        } finally {
            // Runs even if cleanup throws or is cancelled, so the owner is never left blocked.
            synchronized(ownerJobsLock) { blockedOwners -= normalizedOwner }
        }
    }

    internal suspend fun current(ownerUserId: String, peerUserId: String): RelationshipRoomProjection {
        // Returns only the first value the flow emits.
        return observe(ownerUserId = ownerUserId, peerUserId = peerUserId).first()
    }

    internal fun submitAuthority(
        ownerUserId: String,
        sessionId: String,
        peerUserId: String,
        container: RelationshipContainer?,
        source: ConversationRelationshipAuthoritySource,
        blackType: Int? = null,
    ): Boolean {
        val targetStore = store ?: return false
        if (!enabled) return false
        val owner = ownerUserId.trim()
        if (owner.isEmpty()) return false
        // lateinit lets the coroutine body remove its own Job in the finally block.
        lateinit var job: Job
        // LAZY start keeps the body from running, and removing itself, before the job is
        // registered below.
        job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                // emit suspends only when all 64 buffer slots hold receipts that some collector
                // has not yet taken.
                receipts.emit(
                    targetStore.applyAuthority(
                        owner,
                        sessionId,
                        peerUserId,
                        container,
                        source,
                        blackType,
                        owner,
                    ),
                )
            } finally {
                synchronized(ownerJobsLock) {
                    authorityJobsByOwner[owner]?.let { jobs ->
                        jobs -= job
                        if (jobs.isEmpty()) authorityJobsByOwner.remove(owner)
                    }
                }
            }
        }
        val accepted = synchronized(ownerJobsLock) {
            if (owner in blockedOwners) {
                false
            } else {
                authorityJobsByOwner.getOrPut(owner) { mutableSetOf() } += job
                true
            }
        }
        // A rejected lazy job is cancelled before it starts, so its body never runs.
        if (accepted) job.start() else job.cancel()
        return accepted
    }

    internal suspend fun markConfirmedAdd(
        ownerUserId: String,
        peerUserId: String,
        stage: RelationStage,
    ): Boolean {
        // Returns false when there is no store; otherwise returns the store's result.
        return store?.markConfirmedAdd(
            ownerUserId = ownerUserId,
            peerUserId = peerUserId,
            stage = stage,
        ) ?: return false
    }

    companion object {
        /**
         * Has no store and sets enabled to false, so submitAuthority always returns false and
         * reads yield the all-null projection.
         */
        fun disabled(): ConversationRelationshipProjectionCoordinator =
            ConversationRelationshipProjectionCoordinator(
                store = null,
                scope = CoroutineScope(SupervisorJob()),
                enabled = false,
            )
    }
}
