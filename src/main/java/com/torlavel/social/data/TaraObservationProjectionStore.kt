package com.torlavel.social.data

import com.torlavel.social.data.local.dao.TaraObservationDao
import com.torlavel.social.data.local.entities.toDomainModel
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.TaraObservationStatus
import app.social.model.TaraObservation
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps observation rows in the DAO and a StateFlow copy of the whole table in step, doing each
 * write and its republish together under one lock.
 */
class TaraObservationProjectionStore(private val dao: TaraObservationDao) {
    /**
     * Held across each write and the republish after it, so concurrent calls cannot interleave and
     * the flow's values follow the order of writes.
     */
    private val mutex = Mutex()
    /**
     * Starts empty and stays empty until some mutating call publishes, even if the table already
     * has rows.
     */
    private val projection = MutableStateFlow<List<TaraObservation>>(emptyList())

    private suspend fun publishProjection() {
        // Rebuilds the full list from a fresh read instead of patching the old one; callers run it
        // only while holding the mutex.
        projection.value = dao.getAllObservations().map { it.toDomainModel() }
    }

    // Skips observations that are not newer than the stored copy.
    private suspend fun writeStrict(observation: TaraObservation): IncrementalWriteResult {
        val existing = dao.getObservationById(observation.observationId)
        // Equal timestamps count as not newer: with a stored updateTime of 100, an incoming 100 is
        // IGNORED and 101 gives REPLACED.
        if (existing != null && observation.updateTime <= existing.updateTime) {
            return IncrementalWriteResult.IGNORED
        }

        dao.insertOrReplaceObservation(observation.toEntity())
        return if (existing == null) {
            IncrementalWriteResult.INSERTED
        } else {
            IncrementalWriteResult.REPLACED
        }
    }

    suspend fun replaceFirstPage(snapshot: List<TaraObservation>) {
        mutex.withLock {
            dao.refreshObservations(snapshot.map { it.toEntity() })
            publishProjection()
        }
    }

    suspend fun applyIncremental(observation: TaraObservation): IncrementalWriteResult {
        return mutex.withLock {
            val result = writeStrict(observation)
            // An ignored write left the table unchanged, so republishing is skipped.
            if (result != IncrementalWriteResult.IGNORED) {
                publishProjection()
            }
            result
        }
    }

    suspend fun forceReplaceAfterEditorSave(
        observationId: String,
        observationType: Int,
        response: TaraObservation
    ): Result<Boolean> = captureOperationCommit {
        mutex.withLock {
            // Unlike applyIncremental, this path has no updateTime check, so a matching response
            // overwrites the stored row even if it is older.
            if (response.observationId != observationId || response.observationType != observationType) {
                return@withLock false
            }

            dao.insertOrReplaceObservation(response.toEntity())
            publishProjection()
            true
        }
    }

    suspend fun markAccepted(observationId: String): Result<Boolean> = captureOperationCommit {
        mutex.withLock {
            // An unknown id yields false with nothing written or published.
            val observation = dao.getObservationById(observationId)?.toDomainModel() ?: return@withLock false
            dao.insertOrReplaceObservation(
                TaraObservation.copyWithStatus(observation, TaraObservationStatus.Accepted.value).toEntity()
            )
            publishProjection()
            true
        }
    }

    suspend fun remove(observationId: String): Result<Unit> = captureOperationCommit {
        mutex.withLock {
            dao.deleteObservation(observationId)
            // Republishes even when no row matched the id.
            publishProjection()
        }
    }

    suspend fun current(): List<TaraObservation> {
        return mutex.withLock {
            // Reads the table directly rather than the projection, so it reflects stored rows even
            // before the first publish.
            dao.getAllObservations().map { it.toDomainModel() }
        }
    }

    fun observe(): StateFlow<List<TaraObservation>> = projection.asStateFlow()

    // Wraps the block's outcome in a Result; cancellation is still propagated.
    private suspend fun <T> captureOperationCommit(block: suspend () -> T): Result<T> {
        return try {
            Result.success(block())
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            // If the write succeeds but the republish throws, the row stays written while the
            // caller gets a failure.
            Result.failure(cause)
        }
    }
}
