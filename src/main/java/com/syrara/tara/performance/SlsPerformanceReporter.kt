/*
 * Turns each performance event into a log record for an SLS LogProducerClient.
 * SlsPerformanceEventEncoder.buildFields merges the event with the fixed common fields and the
 * current user id, and each value is written with a typed putContent. The companion builds those
 * common fields once from the device. Any failure while building or sending is swallowed, so
 * onEvent never throws to the tracker.
 */
package com.syrara.tara.performance

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerClient
import com.android.basiclib.auth.UserManager
import com.android.basiclib.performance.PerfEvent
import com.android.basiclib.performance.TrackerListener
import java.security.NoSuchAlgorithmException

class SlsPerformanceReporter(
    private val client: LogProducerClient,
    private val commonFields: Map<String, String>
) : TrackerListener {

    override fun onEvent(event: PerfEvent) {
        runCatching {
            // The user id falls back to an empty string when the lookup throws or returns null.
            val userId = runCatching { UserManager.getUserId() ?: "" }.getOrDefault("")
            val fields = SlsPerformanceEventEncoder.buildFields(event, commonFields, userId)
            val log = Log()
            for ((key, value) in fields) {
                // Long, Int and Double values keep their numeric putContent overloads; any other
                // type is written as its toString().
                when (value) {
                    is Long -> log.putContent(key, value)
                    is Int -> log.putContent(key, value)
                    is Double -> log.putContent(key, value)
                    else -> log.putContent(key, value.toString())
                }
            }
            // The log time is in whole seconds, with the milliseconds truncated, e.g.
            // 1_700_000_123_456 ms gives 1_700_000_123.
            log.setLogTime(event.timestampMs / 1000L)
            client.addLog(log, 0)
        }
    }

    companion object {
        @SuppressLint("HardwareIds")
        @Throws(NoSuchAlgorithmException::class)
        fun buildCommonAttributes(context: Context): Map<String, String> {
            // The ANDROID_ID lookup falls back to an empty string if it throws or returns null.
            val deviceId = runCatching {
                android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID)
            }.getOrNull().orEmpty()
            return buildMap {
                put("platform", "android")
                put("app_version", "3.6.1")
                put("build_type", "release")
                put("device_model", Build.MODEL)
                put("os_version", Build.VERSION.RELEASE)
                // device_id_hash is added only when sha256Hex returns a non-empty string.
                SlsPerformanceEventEncoder.sha256Hex(deviceId).takeIf(String::isNotEmpty)?.let {
                    put("device_id_hash", it)
                }
            }
        }
    }
}
