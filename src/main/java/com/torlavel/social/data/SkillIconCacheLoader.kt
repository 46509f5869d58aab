/*
 * Returns skill icon categories from the cache when it holds any; otherwise it fetches them
 * remotely and writes a non-empty result back. Cache read and write errors go to onCacheFailure. A
 * failed read counts as an empty cache, and a failed write still returns the remote list.
 * fetchRemote errors propagate to the caller.
 */
package com.torlavel.social.data

import app.social.model.SkillIconCategory
import java.util.concurrent.CancellationException

internal suspend fun loadSkillIconsWithBestEffortCache(
    readCache: suspend () -> List<SkillIconCategory>,
    fetchRemote: suspend () -> List<SkillIconCategory>,
    writeCache: suspend (List<SkillIconCategory>) -> Unit,
    onCacheFailure: (SkillIconCacheOperation, Exception) -> Unit,
): List<SkillIconCategory> {
    val cached = try {
        readCache()
    } catch (e: CancellationException) {
        // Rethrown, so coroutine cancellation stops the load instead of being reported as a cache
        // failure.
        throw e
    } catch (e: Exception) {
        onCacheFailure(SkillIconCacheOperation.READ, e)
        emptyList()
    }
    if (cached.isNotEmpty()) {
        return cached
    }

    val remote = fetchRemote()
    if (remote.isEmpty()) return remote

    try {
        writeCache(remote)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        onCacheFailure(SkillIconCacheOperation.WRITE, e)
    }
    return remote
}
