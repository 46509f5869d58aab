/*
 * Wraps an upload block that returns a Result with an IMAGE_UPLOAD metric. record reads a start
 * time, builds scene, size and network tags, and asks the writer to admit the metric. It then runs
 * the block inside withUploadAttempts, where an AttemptCounter collects retries. Whether the block
 * returns or throws, recordOutcome finishes the admission with a status and the retry count.
 * Failures from the clock, network lookup and writer are swallowed, so they never change the
 * upload's outcome.
 */
package com.torlavel.social.performance

import com.android.basiclib.performance.AttemptCounter
import com.android.basiclib.performance.NetworkTypes
import com.android.basiclib.performance.PerfMetric
import com.android.basiclib.performance.withUploadAttempts
import com.torlavel.social.data.UploadFileScene

internal class ImageUploadPerformanceRecorder(
    private val writer: PerformanceReporter = PerfTraceGateway,
    private val clock: TimeSource = SystemTimeSource,
    private val networkType: () -> String = NetworkTypes::currentNetworkType,
) {

    private fun elapsedNowOrNull(): Long? = runCatching { clock.elapsedRealtime() }.getOrNull()

    suspend fun <T> record(
        scene: UploadFileScene,
        sizeBytes: Long,
        block: suspend () -> Result<T>,
    ): Result<T> {
        val start = elapsedNowOrNull()
        val sceneTag = scene.name.lowercase(java.util.Locale.ROOT)
        // Buckets are half-open at powers of 1024: 1023 bytes gives under_1kb, 1024 gives
        // 1kb_100kb, and 1048576 gives over_1mb. Negative sizes land in under_1kb.
        val sizeBucket = when {
            sizeBytes < 1024L -> "under_1kb"
            sizeBytes < 100 * 1024L -> "1kb_100kb"
            sizeBytes < 1024 * 1024L -> "100kb_1mb"
            else -> "over_1mb"
        }
        // A failing lookup, or a lowercased value outside KNOWN_NETWORK_TYPES, becomes "unknown",
        // which keeps the tag values bounded. For example, "WIFI" gives "wifi" and "LTE" gives
        // "unknown".
        val networkTag = runCatching { networkType() }
            .getOrDefault("unknown")
            .lowercase(java.util.Locale.ROOT)
            .let { if (it in KNOWN_NETWORK_TYPES) it else "unknown" }
        val tags = mapOf(
            "scene" to sceneTag,
            "size_bucket" to sizeBucket,
            "network_type" to networkTag,
        )
        // With no start time there is no admission, and a failed admit also yields null. Either
        // case later makes recordOutcome do nothing.
        val admission = start?.let { safeStart ->
            runCatching {
                writer.admit(
                    PerfMetric.IMAGE_UPLOAD,
                    safeStart,
                    tags,
                )
            }.getOrNull()
        }
        val attempts = AttemptCounter()
        return try {
            withUploadAttempts(attempts = attempts) {
                block()
            }.also { result ->
                recordOutcome(
                    startMillis = start,
                    admission = admission,
                    retryCount = attempts.retryCount,
                    status = if (result.isSuccess) "success" else "fail",
                )
            }
        } catch (throwable: Throwable) {
            // A thrown failure is still reported as "fail" before the same throwable is rethrown.
            recordOutcome(
                startMillis = start,
                admission = admission,
                retryCount = attempts.retryCount,
                status = "fail",
            )
            throw throwable
        }
    }

    private fun recordOutcome(
        startMillis: Long?,
        admission: PerformanceAdmission?,
        retryCount: Long,
        status: String,
    ) {
        // Finishing needs both a start and an admission. If the clock fails or reports an end
        // earlier than the start, reporting is skipped.
        val safeStart = startMillis ?: return
        val safeAdmission = admission ?: return
        val end = elapsedNowOrNull() ?: return
        if (end < safeStart) return

        runCatching {
            writer.finishAdmission(
                safeAdmission,
                status,
                mapOf("retry_count" to retryCount.toString()),
            )
        }
    }

    companion object {
        val KNOWN_NETWORK_TYPES = setOf("wifi", "5g", "4g", "3g", "2g", "no", "unknown")
        /**
         * Built with the default writer, clock and network source when the companion object
         * initialises, and shared by every recordGlobal call.
         */
        private val DEFAULT_RECORDER = ImageUploadPerformanceRecorder()

        suspend fun <T> recordGlobal(
            scene: UploadFileScene,
            sizeBytes: Long,
            block: suspend () -> Result<T>,
        ): Result<T> = DEFAULT_RECORDER.record(scene, sizeBytes, block)
    }
}
