/*
 * Navigates the port to a destination for an H5 document and reports the new entry's id, or why
 * publishing failed. A watcher races matching new entries against revocations within timeoutMs,
 * and the document is checked again before navigating and after the result.
 */
package com.torlavel.social.foundation.h5

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

internal suspend fun PortTimeout.publishSession(
    scope: CoroutineScope,
    ownerEntryId: String,
    isDocumentActive: suspend () -> Boolean,
    destination: H5NativeRouteDestination,
    documentRevocations: Flow<Unit>
): H5PublishResult {
    if (ownerEntryId.isBlank()) return H5PublishResult.Error(H5BridgeErrorCode.BridgeRevoked)
    val activeEntry = port.currentEntry()
    if (activeEntry?.id != ownerEntryId) return H5PublishResult.Error(H5BridgeErrorCode.BridgeRevoked)
    if (!isDocumentActive()) return H5PublishResult.Error(H5BridgeErrorCode.BridgeRevoked)

    // Waits for a new entry of the destination's kind or a revocation; null on timeout.
    val ready = scope.async(start = CoroutineStart.UNDISPATCHED) {
        withTimeoutOrNull(timeoutMs) {
            // Excluding the owner's id keeps the caller's own entry, which is still current, from
            // counting as published.
            val activations = port.currentEntries
                .filter { it.id != ownerEntryId && it.kind == destination.kind }
                .map<NativeNavigationEntry, PortTimeout.Outcome> { PortTimeout.Outcome.Published(it.id) }
            val revocations = documentRevocations
                .map<Unit, PortTimeout.Outcome> { PortTimeout.Outcome.Cancelled }
            merge(activations, revocations).first()
        }
    }
    // UNDISPATCHED starts the watcher at once on the caller's thread, up to its first suspension,
    // before navigate runs.
    try {
        if (!isDocumentActive()) {
            ready.cancel()
            return H5PublishResult.Error(H5BridgeErrorCode.BridgeRevoked)
        }
        port.navigate(destination)
    } catch (error: CancellationException) {
        ready.cancel()
        throw error
    } catch (_: Throwable) {
        ready.cancel()
        return H5PublishResult.Error(H5BridgeErrorCode.NavigationFailed)
    }
    // The document may have closed during the wait, so a published entry counts only if the
    // document is still active.
    return when (val state = ready.await()) {
        is PortTimeout.Outcome.Published ->
            if (isDocumentActive()) H5PublishResult.Published(state.entryId)
            else H5PublishResult.Error(H5BridgeErrorCode.BridgeRevoked)
        PortTimeout.Outcome.Cancelled -> H5PublishResult.Error(H5BridgeErrorCode.BridgeRevoked)
        // Null means the timeout elapsed with neither a matching entry nor a revocation.
        null -> H5PublishResult.Error(H5BridgeErrorCode.NavigationFailed)
    }
}
