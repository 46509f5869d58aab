package com.torlavel.social.theme

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

internal const val IME_VERDICT_NAVIGATION_WAIT_TIMEOUT_MS: Long = 2500L

/**
 * Returns at once when the current snapshot is loaded; otherwise waits up to timeoutMillis for a
 * loaded update.
 */
internal suspend fun awaitImeCompatibilityVerdict(
    snapshot: () -> ImeCompatibilityVerdictSnapshot,
    updates: Flow<ImeCompatibilityVerdictSnapshot>,
    timeoutMillis: Long,
): ImeCompatibilityVerdictSnapshot {
    val current = snapshot()
    if (current.loaded) return current
    // Falls back to the latest snapshot when no loaded verdict arrives in time.
    return withTimeoutOrNull(timeoutMillis) {
        // Skips unloaded emissions, so only a loaded snapshot ends the wait early.
        updates.first { it.loaded }
    } ?: snapshot()
}
