package com.syrara.tara.manager

import kotlinx.coroutines.Deferred

private suspend inline fun launchConfigTask(
    manager: AppFrameworkConfigManager,
    source: String,
    startedAt: Long,
    cleanup: Deferred<Unit>?,
    crossinline block: suspend () -> Unit,
) {
    // Waits for a pending cache cleanup before running the task.
    cleanup?.await()
    // The block runs only if a pending cleanup finishes without throwing.
    block()
}
