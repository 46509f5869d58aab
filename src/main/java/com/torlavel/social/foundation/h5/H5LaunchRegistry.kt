/*
 * Keeps a short-lived launch context under a generated id until an H5 container claims it.
 * register captures an access snapshot, checks the URL against its rules and the share snapshot's
 * link, then stores the context as Pending. acquire moves a Pending entry to Acquired, so each
 * entry can be claimed once. Both return handles whose release action removes the entry only while
 * it is still in the matching state. Every map access happens under one lock, and each register or
 * acquire first evicts stale Pending entries.
 */
package com.torlavel.social.foundation.h5

import android.os.SystemClock
import java.util.UUID

class H5LaunchRegistry internal constructor(
    private val captureAccessSnapshot: suspend () -> H5AccessSnapshot?,
    private val elapsedRealtimeMs: () -> Long,
    private val launchIdFactory: () -> String,
) {
    /**
     * Uses random UUID strings for ids and elapsed realtime for the clock, so the TTL does not
     * shift when the wall clock changes.
     */
    internal constructor(accessSnapshotProvider: H5AccessSnapshotProvider) : this(
        captureAccessSnapshot = accessSnapshotProvider::buildSnapshot,
        elapsedRealtimeMs = SystemClock::elapsedRealtime,
        launchIdFactory = { UUID.randomUUID().toString() },
    )

    private enum class EntryState {
        Pending,
        Acquired,
    }

    private data class Entry(
        val context: H5ContainerLaunchContext,
        val createdAtMs: Long,
        var state: EntryState = EntryState.Pending,
    )

    private val lock = Any()
    private val entries = LinkedHashMap<String, Entry>()

    internal suspend fun register(request: H5LaunchRequest): ReleasableH5Launch? {
        val accessSnapshot = captureAccessSnapshot() ?: return null
        if (!accessSnapshot.rules.isHttpLink(request.url)) {
            return null
        }
        /**
         * Builds a context only when the snapshot's link exactly equals the request URL; otherwise
         * register returns null.
         */
        val launchContext = when (val snapshot = request.shareSnapshot) {
            is H5Destination.Link -> {
                if (snapshot.link == request.url) {
                    H5ContainerLaunchContext(
                        initialUrl = request.url,
                        initialTitle = null,
                        shareSnapshot = snapshot,
                        initialCredential = accessSnapshot.credential,
                        accessFingerprint = accessSnapshot.ruleFingerprint,
                    )
                } else {
                    null
                }
            }
            is H5Destination.ActivityPage -> {
                if (snapshot.link == request.url) {
                    H5ContainerLaunchContext(
                        initialUrl = request.url,
                        initialTitle = snapshot.title,
                        shareSnapshot = snapshot,
                        initialCredential = accessSnapshot.credential,
                        accessFingerprint = accessSnapshot.ruleFingerprint,
                    )
                } else {
                    null
                }
            }
        } ?: return null
        /**
         * A blank id is refused rather than stored.
         */
        val launchId = launchIdFactory().takeIf(String::isNotBlank) ?: return null
        val registered = synchronized(lock) {
            val now = elapsedRealtimeMs()
            evictExpired(now)
            // Expired entries are evicted first, so they free capacity. A full map or an id
            // already in use returns null instead of overwriting an existing launch.
            if (entries.size >= MAX_ENTRIES || launchId in entries) {
                false
            } else {
                entries[launchId] = Entry(launchContext, now)
                true
            }
        }
        if (!registered) {
            return null
        }
        return ReleasableH5Launch(
            launchId = launchId,
            releaseAction = {
                // Only drops the entry if it was never acquired.
                synchronized(lock) {
                    val current = entries[launchId]
                    // The two-argument remove drops the key only if it still maps to this same
                    // Entry instance.
                    if (current?.state == EntryState.Pending) {
                        entries.remove(launchId, current)
                    }
                }
            },
        )
    }

    internal fun acquire(launchId: String): ReleasableH5Context? {
        val entry = synchronized(lock) {
            evictExpired(elapsedRealtimeMs())
            val current = entries[launchId]
            // Only a Pending entry can be acquired, so a second acquire of the same id returns
            // null.
            if (current?.state != EntryState.Pending) {
                return@synchronized null
            }
            current.state = EntryState.Acquired
            current
        } ?: return null
        return ReleasableH5Context(
            context = entry.context,
            releaseAction = {
                synchronized(lock) {
                    // The entry is removed only after it has been acquired, so a Pending entry
                    // stays in place.
                    if (entry.state == EntryState.Acquired) {
                        entries.remove(launchId, entry)
                    }
                }
            },
        )
    }

    // Removes pending entries older than the TTL; acquired entries stay until released.
    private fun evictExpired(now: Long) {
        val iterator = entries.values.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // Example: an entry created at 1_000 is evicted at now 61_001 (60_001 > 60_000) but
            // kept at exactly 61_000.
            if (entry.state == EntryState.Pending && now - entry.createdAtMs > PENDING_TTL_MS) {
                iterator.remove()
            }
        }
    }

    private companion object {
        private const val PENDING_TTL_MS = 60_000L
        private const val MAX_ENTRIES = 8
    }
}
