/*
 * Lifecycle observer that, once the back-stack entry is destroyed, unregisters itself and tears
 * down every performance token cached for that entry. It removes the entry's observer and cached
 * map while holding the registry lock and then the cache's lock, the same monitor getOrCreate
 * synchronizes on. It releases each token and drops its owner binding only after both locks are
 * let go.
 */
package com.torlavel.social.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.performance.PagePerformanceCoordinator
import com.torlavel.social.performance.PerformancePageOwnerBinding
import kotlin.jvm.internal.Ref

internal class TokenForOwnerObserver(
    private val owner: NavBackStackEntry,
    private val observerRef: Ref.ObjectRef<LifecycleEventObserver>,
    private val registry: PagePerformanceRegistry
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            val entry = owner
            // The observer is read from a shared reference that is filled after construction, and
            // this throws if the reference is still empty.
            val observer = observerRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property observer has not been initialized")
            owner.lifecycle.removeObserver(observer)
            val tokens = synchronized(registry) {
                registry.ownerObservers.remove(entry)
                synchronized(registry.pageTokens) {
                    registry.pageTokens.entriesByOwner.remove(entry)?.toList().orEmpty()
                }
            }
            for ((page, token) in tokens) {
                PerformancePageOwnerBinding.remove(
                    entry.id,
                    token
                )
                PagePerformanceCoordinator.coordinator.release(
                    page,
                    token
                )
            }
        }
    }
}
