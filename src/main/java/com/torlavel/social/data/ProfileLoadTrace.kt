/*
 * Logs timestamped stages of one profile load under a per-instance trace number taken from a
 * process-wide counter, so interleaved loads can be told apart. The prefix records only whether a
 * target id was given, not the id. elapsedMs counts from construction using elapsedRealtime, and
 * network wraps a call with start and end events.
 */
package com.torlavel.social.data

import android.os.SystemClock
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import logging.AppLogger
import android.util.Log

class ProfileLoadTrace(
    operation: String,
    targetId: String,
) {
    private val startedAt = SystemClock.elapsedRealtime()
    private val prefix = "trace=${sequence.incrementAndGet()} op=$operation targetPresent=${targetId.isNotBlank()}"

    init {
        event("start")
    }

    fun event(stage: String, detail: String = "") {
        AppLogger.d(
            "ProfileLoad",
            "$prefix stage=$stage elapsedMs=${SystemClock.elapsedRealtime() - startedAt} $detail",
            null,
            Log.INFO,
            false,
            20,
        )
    }

    suspend fun <T> network(
        stagePrefix: String = "network",
        block: suspend () -> Result<T>,
    ): Result<T> {
        event("${stagePrefix}_start")
        return try {
            // A failed Result is not thrown; it is logged here as success=false with its
            // exception's class name.
            block().also {
                event(
                    "${stagePrefix}_end",
                    "success=${it.isSuccess} error=${it.exceptionOrNull()?.javaClass?.simpleName ?: "none"}",
                )
            }
        } catch (error: CancellationException) {
            // Cancellation and other exceptions are logged, then rethrown unchanged, so tracing
            // never swallows errors.
            event("cancelled")
            throw error
        } catch (error: Exception) {
            event("exception", "error=${error.javaClass.simpleName}")
            throw error
        }
    }

    companion object {
        private val sequence = AtomicLong()
    }
}
