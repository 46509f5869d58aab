package com.syrara.tara.manager

import com.android.basiclib.utils.removeValue
import java.util.concurrent.CancellationException
import jobutil.awaitStale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.withLock

private suspend fun CoroutineScope.clearCacheTask(
    previousClear: Deferred<Unit>?,
    manager: AppFrameworkConfigManager,
    startedAt: Long,
    staleWorker: Job,
) {
    try {
        // Waits for any earlier clear to finish first, so two clears never interleave.
        previousClear?.join()
        awaitStale(staleWorker)
        // Clearing memory and both disk keys under the lock keeps readers from seeing a
        // half-cleared cache.
        manager.lock.withLock {
            manager.cachedConfig = null
            // Marked loaded so an empty cache is not reloaded from disk afterwards.
            manager.cacheLoaded = true
            removeValue("ai_test_config_data", manager.context)
            removeValue("config_data", manager.context)
        }
        logConfigInfo(manager, "configCacheClear", "success", "disk", startedAt)
    } catch (e: CancellationException) {
        logConfigInfo(manager, "configCacheClear", "cancelled", "disk", startedAt)
        // Rethrown so cancellation still reaches the caller after logging.
        throw e
    } catch (e: Exception) {
        logConfigEvent("configCacheClear", "failed", "disk", startedAt, e)
        throw e
    }
}
