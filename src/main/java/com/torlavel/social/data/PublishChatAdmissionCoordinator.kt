/*
 * Runs at most one admission attempt per trimmed target at a time. A synchronized map claims the
 * target, a coroutine Mutex serializes the store read, the evaluator call and any store write, and
 * a finally block releases the claim. Ownership is checked again after each suspension, comparing
 * both the attempt id in the map and the current account id, so a stale attempt or an account
 * switch yields null instead of an effect. Failures other than cancellation become Error effects,
 * while cancellation is rethrown.
 */
package com.torlavel.social.data

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException

/**
 * Coordinates the storage reads, writes, and single-target admission locks.
 *
 * Evaluation stays in the pure evaluator; this class only owns async ordering.
 */
class PublishChatAdmissionCoordinator(
    private val store: PublishAllowedPeerStorePort,
    private val accountIdProvider: () -> String,
    private val triggerPointsProvider: () -> List<Int>,
) {
    data class ActiveAttempt(
        val id: Long,
    )

    private val admissionMutex = Mutex()
    private val activeTargetsLock = Any()
    private val activeTargetAttempts = mutableMapOf<String, ActiveAttempt>()
    private var nextAttemptId = 0L

    /**
     * Returns a new, increasing id, or null when the target already has an attempt in flight; e.g.
     * a second call for "a" while the first holds id 1 returns null.
     */
    private fun claimAttempt(targetId: String): Long? {
        return synchronized(activeTargetsLock) {
            if (activeTargetAttempts[targetId] != null) {
                null
            } else {
                val attemptId = ++nextAttemptId
                activeTargetAttempts[targetId] = ActiveAttempt(attemptId)
                attemptId
            }
        }
    }

    /**
     * Returns null when the target is busy or ownership is lost; a blank target or account gives
     * Error without claiming anything.
     */
    suspend fun attempt(targetId: String): PublishChatAdmissionEffect? {
        currentCoroutineContext().ensureActive()
        val normalizedTarget = targetId.trim()
        if (normalizedTarget.isEmpty()) return PublishChatAdmissionEffect.Error(normalizedTarget)
        val accountId = accountIdProvider().trim()
        if (accountId.isEmpty()) return PublishChatAdmissionEffect.Error(normalizedTarget)

        val attemptId = claimAttempt(normalizedTarget) ?: return null
        return try {
            admissionMutex.withLock {
                // Checked again after waiting on the mutex, since the account may have changed
                // while suspended.
                if (!ownsAttempt(normalizedTarget, attemptId, accountId)) return null
                evaluateOwnedAttempt(normalizedTarget, attemptId, accountId)
            }
        } finally {
            // Runs on return, exception or cancellation, so the target can be claimed again;
            // releaseAttempt only removes the entry if it still holds this id.
            releaseAttempt(normalizedTarget, attemptId)
        }
    }

    private suspend fun evaluateOwnedAttempt(
        targetId: String,
        attemptId: Long,
        accountId: String,
    ): PublishChatAdmissionEffect? {
        return try {
            // The read happens inside the mutex, so two attempts cannot both evaluate the same
            // stale count and both record.
            val storedIds = store.read(accountId)
            currentCoroutineContext().ensureActive()
            if (!ownsAttempt(targetId, attemptId, accountId)) return null
            when (
                PublishChatAdmissionEvaluator.evaluate(
                    targetId = targetId,
                    allowedPeerIds = storedIds,
                    triggerPoints = triggerPointsProvider(),
                )
            ) {
                PublishChatAdmissionDecision.AlreadyAllowed,
                PublishChatAdmissionDecision.AllowWithoutRecord,
                -> if (ownsAttempt(targetId, attemptId, accountId)) PublishChatAdmissionEffect.NavigateOnce(targetId) else null
                PublishChatAdmissionDecision.BlockedByPublishGuide -> if (ownsAttempt(targetId, attemptId, accountId)) PublishChatAdmissionEffect.ShowGuide(targetId) else null
                PublishChatAdmissionDecision.AllowAndRecord -> {
                    if (!ownsAttempt(targetId, attemptId, accountId)) {
                        null
                    } else {
                        // The write comes before the final ownership check, so the record can
                        // persist even when null is returned.
                        store.add(accountId, targetId)
                        currentCoroutineContext().ensureActive()
                        if (ownsAttempt(targetId, attemptId, accountId)) {
                            PublishChatAdmissionEffect.NavigateOnce(targetId)
                        } else {
                            null
                        }
                    }
                }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (_: Throwable) {
            currentCoroutineContext().ensureActive()
            if (ownsAttempt(targetId, attemptId, accountId)) PublishChatAdmissionEffect.Error(targetId) else null
        }
    }

    private fun ownsAttempt(
        targetId: String,
        attemptId: Long,
        accountId: String,
    ): Boolean {
        // Ownership needs both the same trimmed account as at entry and a map entry that still
        // carries this attempt id.
        return accountIdProvider().trim() == accountId &&
            synchronized(activeTargetsLock) {
                activeTargetAttempts[targetId]?.id == attemptId
            }
    }

    private fun releaseAttempt(
        targetId: String,
        attemptId: Long,
    ) {
        synchronized(activeTargetsLock) {
            // Prevents removing a claim that belongs to a different attempt id.
            if (activeTargetAttempts[targetId]?.id == attemptId) {
                activeTargetAttempts.remove(targetId)
            }
        }
    }
}
