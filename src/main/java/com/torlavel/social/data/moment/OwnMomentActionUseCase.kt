/*
 * Runs pin, privacy and delete actions on one moment and refuses a second action on the same id
 * while one is running. Each call claims the trimmed id in a shared set, loads the local copy
 * through the gateway and sends the change to the gateway first. It changes the local copy only
 * after that call succeeds, and it releases the id in the finally block.
 */
package com.torlavel.social.data.moment

import com.torlavel.social.model.MomentStatus
import java.util.concurrent.CancellationException

class OwnMomentActionUseCase(
    private val gateway: OwnMomentActionGateway,
) {
    // Moment ids with an action currently in progress.
    private val activeKeys = linkedSetOf<String>()

    suspend fun execute(command: OwnMomentActionCommand): OwnMomentActionResult {
        val momentId = command.momentId.trim()
        if (momentId.isEmpty()) {
            return OwnMomentActionResult.Failure()
        }
        // The set is shared by all calls on this instance. For example, a second pin tap on moment
        // "a" gets Busy because add returns false.
        synchronized(activeKeys) {
            if (!activeKeys.add(momentId)) {
                return OwnMomentActionResult.Busy
            }
        }
        return try {
            // A moment missing locally fails before any remote call is made.
            val current = gateway.findMoment(momentId) ?: return OwnMomentActionResult.Failure()
            when (command) {
                is OwnMomentActionCommand.TogglePin -> {
                    val nextTop = !command.currentlyTop
                    gateway.updateMoment(momentId, isTop = nextTop)
                        .getOrElse { return OwnMomentActionResult.Failure(it) }
                    // The local copy stores the pin as a topWeight of 1 or 0.
                    val updated = current.copy(topWeight = if (nextTop) 1 else 0)
                    if (gateway.writeMoment(updated)) OwnMomentActionResult.Updated(updated)
                    else OwnMomentActionResult.Failure()
                }
                is OwnMomentActionCommand.TogglePrivacy -> {
                    // Any status other than Public becomes Public.
                    val nextStatus = if (current.status == MomentStatus.Public.value) {
                        MomentStatus.Private.value
                    } else {
                        MomentStatus.Public.value
                    }
                    gateway.updateMoment(momentId, status = nextStatus)
                        .getOrElse { return OwnMomentActionResult.Failure(it) }
                    val updated = current.copy(status = nextStatus)
                    if (gateway.writeMoment(updated)) OwnMomentActionResult.Updated(updated)
                    else OwnMomentActionResult.Failure()
                }
                is OwnMomentActionCommand.Delete -> {
                    gateway.deleteMoment(momentId).getOrElse { return OwnMomentActionResult.Failure(it) }
                    if (gateway.deleteLocalMoment(momentId)) OwnMomentActionResult.Deleted(momentId)
                    else OwnMomentActionResult.Failure()
                }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            OwnMomentActionResult.Failure(error)
        } finally {
            // Running this in finally also releases the id after the early returns inside try.
            synchronized(activeKeys) {
                activeKeys.remove(momentId)
            }
        }
    }
}
