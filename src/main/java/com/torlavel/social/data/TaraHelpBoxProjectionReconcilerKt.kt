/*
 * Does time arithmetic that saturates at the Long bounds instead of throwing: turns an expiry
 * instant into a non-negative delay padded by a one-second settle margin, and turns epoch seconds
 * into milliseconds.
 */
@file:JvmName("TaraHelpBoxProjectionReconcilerKt")

package com.torlavel.social.data

private const val EXPIRY_SETTLE_DELAY_MS = 1_000L

internal fun expiryDelayMillis(expiresAtMs: Long, nowMs: Long): Long {
    // For example, expiresAtMs 5000 and nowMs 3000 give 3000, and an expiry already passed gives
    // 1000.
    val remainingMs = runCatching { Math.subtractExact(expiresAtMs, nowMs) }
        .getOrElse { if (expiresAtMs >= nowMs) Long.MAX_VALUE else Long.MIN_VALUE }
        .coerceAtLeast(0L)
    // Return the cap when adding the margin would overflow.
    if (remainingMs > Long.MAX_VALUE - EXPIRY_SETTLE_DELAY_MS) return Long.MAX_VALUE
    return remainingMs + EXPIRY_SETTLE_DELAY_MS
}

internal fun Long.safeEpochSecondsToMillis(): Long =
    runCatching { Math.multiplyExact(this, 1_000L) }
        .getOrElse { if (this >= 0L) Long.MAX_VALUE else Long.MIN_VALUE }
