/*
 * Clears the cached framework config from memory and disk once any earlier clear and the stale
 * worker have finished, then logs success, cancellation or failure.
 */
package com.syrara.tara.manager

import com.android.basiclib.utils.removeValue
import java.util.concurrent.CancellationException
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
        // Both joins finish before the lock is taken, so this clear runs only after the earlier
        // clear and the stale worker have ended.
        previousClear?.join()
        staleWorker.join()
        manager.mutex.withLock {
            manager.cachedConfig = null
            manager.cacheLoaded = true
            removeValue("ai_test_config_data", manager.context)
            removeValue("config_data", manager.context)
        }
        manager.logConfigInfo("configCacheClear", "success", "disk", startedAt)
    } catch (e: CancellationException) {
        manager.logConfigInfo("configCacheClear", "cancelled", "disk", startedAt)
        // Rethrowing after the log lets cancellation still reach the calling scope.
        throw e
    } catch (e: Exception) {
        manager.logConfigTerminalError("configCacheClear", "failed", "disk", startedAt, e)
        throw e
    }
}
