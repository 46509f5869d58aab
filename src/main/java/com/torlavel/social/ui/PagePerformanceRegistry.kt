/*
 * Holds the process-wide page-token cache keyed by back-stack entry, plus the lifecycle observer
 * kept for each entry, both matched by object identity.
 */
package com.torlavel.social.ui

import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.performance.PagePerformanceToken
import com.torlavel.social.performance.PerformancePage
import java.util.IdentityHashMap

object PagePerformanceRegistry {
    @JvmField
    val pageTokens = OwnerTokenCache<NavBackStackEntry, PerformancePage, PagePerformanceToken>()

    @JvmField
    val ownerObservers = IdentityHashMap<NavBackStackEntry, LifecycleEventObserver>()
}
