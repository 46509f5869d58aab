package com.torlavel.social.ui

import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.performance.PagePerformanceToken
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformancePageOwnerBinding
import kotlin.jvm.internal.Ref

/**
 * Hands out the performance token of a page shown in a back stack entry: one per entry and page,
 * reused while it stays reusable, and released when the entry is destroyed.
 */
internal object PerformancePageOwnerLifecycle {
    fun tokenFor(owner: NavBackStackEntry, page: PerformancePage): PagePerformanceToken? {
        val registry = PagePerformanceRegistry
        val token = registry.pageTokens.getOrCreate(
            owner,
            page,
            TokenReusabilityCheck(page),
            TokenCreator(owner, page),
        )
        synchronized(registry) {
            if (!registry.ownerObservers.containsKey(owner)) {
                val observerRef = Ref.ObjectRef<LifecycleEventObserver>()
                val observer = TokenForOwnerObserver(owner, observerRef, registry)
                observerRef.element = observer
                registry.ownerObservers[owner] = observer
                owner.lifecycle.addObserver(observer)
            }
        }
        token?.let { PerformancePageOwnerBinding.register(owner.id, it) }
        return token
    }
}
