/*
 * Turns a performance event into a flat field map for an SLS log upload, keeping only allowlisted
 * keys and well-formed values. Common fields and event dimensions pass through separate key sets
 * and checks, and measurements are clamped to zero or more. The user id is sent only as a SHA-256
 * hash, and malformed session or trace ids are replaced by "unknown".
 */
package com.syrara.tara.performance

import com.android.basiclib.performance.PerfEvent
import com.android.basiclib.performance.UrlPathNormalizer
import java.security.MessageDigest

object SlsPerformanceEventEncoder {

    /**
     * Format for session and trace ids: 1 to 128 letters, digits, underscores or hyphens.
     */
    private val idPattern = Regex("^[A-Za-z0-9_-]{1,128}$")
    private val valuePattern = Regex("^[A-Za-z0-9_./:-]{1,128}$")
    /**
     * Keys outside these sets are dropped silently rather than rejected.
     */
    private val commonFieldKeys = setOf(
        "platform",
        "app_version",
        "build_type",
        "device_model",
        "os_version",
        "device_id_hash",
    )
    private val dimensionKeys = setOf(
        "launch_type",
        "route",
        "result",
        "phase",
        "page",
        "load_type",
        "method",
        "path",
        "status",
        "biz_code",
        "network_type",
        "scene",
        "size_bucket",
        "retry_count",
    )
    private val measurementKeys = setOf(
        "application_ms",
        "activity_create_ms",
        "first_frame_ms",
        "route_ready_ms",
        "net_ms",
        "parse_ms",
        "render_ms",
    )

    fun buildFields(
        event: PerfEvent,
        commonFields: Map<String, String>,
        rawUserId: String,
    ): Map<String, Any> {
        val fields = mutableMapOf<String, Any>()
        commonFields.forEach { (key, rawValue) ->
            if (key !in commonFieldKeys) return@forEach
            // Values are trimmed and cut to 128 characters, and those left empty or holding any
            // control character are skipped.
            val value = rawValue.trim().take(128)
            if (value.isNotEmpty() && value.none { it.isISOControl() }) {
                fields[key] = value
            }
        }
        event.dimensions.forEach { (key, rawValue) ->
            if (key !in dimensionKeys) return@forEach
            // Paths must be absolute, with no query or fragment, and then go through the shared
            // normalizer; other dimensions must already match valuePattern.
            val value = if (key == "path") {
                rawValue
                    .takeIf { raw ->
                        raw.startsWith('/') && !raw.contains('?') && !raw.contains('#')
                    }
                    ?.let { UrlPathNormalizer.normalizePath(it) }
            } else {
                rawValue.takeIf { it.length in 1..128 && valuePattern.matches(it) }
            }
            if (value != null) {
                fields[key] = value
            }
        }
        event.measurementsMs.forEach { (key, rawValue) ->
            if (key in measurementKeys) {
                // Negative durations are stored as 0.
                fields[key] = rawValue.coerceAtLeast(0L)
            }
        }
        // Identifiers are only sent as SHA-256 hashes; blank ids are omitted.
        sha256Hex(rawUserId).takeIf { it.isNotEmpty() }?.let { fields["uid_hash"] = it }
        sha256Hex("").takeIf { it.isNotEmpty() }?.let { fields["device_id_hash"] = it }
        fields["metric"] = event.metric.wireName
        fields["value"] = event.value.coerceAtLeast(0L)
        fields["value_type"] = event.valueType.wireName
        fields["timestamp_ms"] = event.timestampMs.coerceAtLeast(0L)
        fields["source"] = event.source.wireName
        // Ids are cut to 128 characters before matching, so an over-long id of valid characters is
        // truncated, while one containing a space becomes "unknown".
        fields["session_id"] = event.sessionId.take(128).takeIf { idPattern.matches(it) } ?: "unknown"
        fields["trace_id"] = event.traceId.take(128).takeIf { idPattern.matches(it) } ?: "unknown"
        return fields
    }

    internal fun sha256Hex(value: String): String {
        if (value.isBlank()) return ""
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray(Charsets.UTF_8))
        // Masking with 0xff turns the signed byte into 0 to 255 before it is split into two hex
        // digits; for example, byte -1 gives 255, written "ff".
        return digest.joinToString("") { byte ->
            val intValue = byte.toInt() and 0xff
            "" + "0123456789abcdef"[intValue ushr 4] + "0123456789abcdef"[intValue and 0x0f]
        }
    }
}
