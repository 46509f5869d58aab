package com.android.basiclib.performance

import kotlinx.coroutines.withContext

/**
 * Attempt counter bound to the current thread.
 */
internal val threadState = ThreadLocal<AttemptCounter>()

/**
 * Runs an upload with the given attempt counter installed in the coroutine context.
 */
internal suspend fun <T> withUploadAttempts(attempts: AttemptCounter, block: suspend () -> T): T =
    withContext(UploadAttemptTrackerElement(attempts)) { runCatching { block() } }.getOrThrow()
