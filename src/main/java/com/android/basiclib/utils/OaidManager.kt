/*
 * Runs the OAID library's asynchronous lookup once per process and publishes the result as the
 * oaid field plus the oaidFlow flag. Both callbacks set the flag, so waiters are released even
 * when the lookup fails. The value is written before the flag, so a waiter that sees true reads
 * it. awaitOaid waits out its timeout when the read was never started.
 */
package com.android.basiclib.utils

import android.content.Context
import android.util.Log
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import logging.AppLogger

/**
 * Reads the device's OAID once (after privacy consent) through the OAID library and keeps it;
 * [oaidFlow] turns true when the read has finished, with or without a value.
 */
object OaidManager {
    private const val TAG = "OaidManager"

    /**
     * Volatile because it is written in a callback and read from other threads, and JvmField
     * exposes it to Java as a static field.
     */
    @Volatile
    @JvmField
    var oaid: String? = null

    private val started = AtomicBoolean(false)
    private val _oaidFlow = MutableStateFlow(false)
    val oaidFlow: StateFlow<Boolean> = _oaidFlow.asStateFlow()

    fun init(context: Context) = initialize(context)

    /** Starts the one read; later calls do nothing. */
    fun initialize(context: Context) {
        // compareAndSet lets only the first of several concurrent calls start the read.
        if (!started.compareAndSet(false, true)) return
        DeviceID.getOAID(context.applicationContext, object : IGetter {
            override fun onOAIDGetComplete(result: String?) {
                // A blank answer is stored as null.
                oaid = result?.takeIf { it.isNotBlank() }
                _oaidFlow.value = true
            }

            override fun onOAIDGetError(error: Exception?) {
                AppLogger.log(TAG, "oaid read failed: ${error?.javaClass?.simpleName}", priority = Log.WARN)
                _oaidFlow.value = true
            }
        })
    }

    fun getOaid(): String? = oaid

    /** The OAID once read, or null when it is missing or not read within [timeoutMs]. */
    suspend fun awaitOaid(timeoutMs: Long): String? =
        withTimeoutOrNull(timeoutMs) { oaidFlow.first { it } }?.let { oaid }

    /** For logs: the first and last four characters only. */
    fun maskOaid(value: String?): String = when {
        value.isNullOrEmpty() -> "null"
        // Short values are hidden entirely, while "abcdefghijkl" gives "abcd****ijkl".
        value.length <= 8 -> "****"
        else -> value.take(4) + "****" + value.takeLast(4)
    }

    fun formatOaid(value: String?): String = maskOaid(value)
}
