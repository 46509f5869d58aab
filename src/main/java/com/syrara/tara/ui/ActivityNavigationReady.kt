/*
 * A one-shot signal. Completing completion once releases every awaitReady caller, and later
 * callers return at once. navigationReady exposes it as a plain Deferred.
 */
package com.syrara.tara.ui

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * Completed once the main app's navigation graph has been laid out, so deep links and pushes
 * wait for it before they navigate.
 */
class ActivityNavigationReady {
    val completion: CompletableDeferred<Unit> = CompletableDeferred()

    val navigationReady: Deferred<Unit>
        get() = completion

    suspend fun awaitReady() {
        completion.await()
    }
}
