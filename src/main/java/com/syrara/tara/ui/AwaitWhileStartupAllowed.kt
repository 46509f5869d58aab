package com.syrara.tara.ui

import com.torlavel.social.startup.StartupDestination
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.selects.select

/**
 * Waits for the first non-null startup outcome in [outcomes]. Returns `false` if startup is
 * blocked. If startup is granted, it waits until startup gets blocked or [holder] signals that
 * navigation is ready. In the second case it returns whether startup is still granted at that
 * point.
 */
internal suspend fun awaitWhileStartupAllowed(
    outcomes: StateFlow<StartupDestination?>,
    holder: ActivityNavigationReady,
): Boolean = coroutineScope {
    if (outcomes.value is StartupDestination.Blocked) return@coroutineScope false
    // Watches for a blocked outcome while the rest of the wait goes on.
    val rejected = async(start = CoroutineStart.UNDISPATCHED) {
        outcomes.filterIsInstance<StartupDestination.Blocked>().first()
    }
    try {
        if (outcomes.filterNotNull().first() is StartupDestination.Granted) {
            select<Boolean> {
                rejected.onAwait { false }
                // Granted is read again here because the outcome may have changed while waiting
                // for navigation.
                holder.navigationReady.onAwait { outcomes.value is StartupDestination.Granted }
            }
        } else {
            false
        }
    } finally {
        // The watcher never finishes unless Blocked arrives, so without this cancel coroutineScope
        // would not return.
        rejected.cancel()
    }
}
