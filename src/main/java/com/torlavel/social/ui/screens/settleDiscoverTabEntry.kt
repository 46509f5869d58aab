/*
 * Tracks whether the Discover tab has been shown long enough after a route change. A non-Discover
 * route clears the settled flag immediately. A Discover route resumes auto-connect UI step
 * consumption, clears the flag, and sets it to true after 650 ms.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import com.torlavel.social.ui.navigation.DiscoverRoute
import kotlinx.coroutines.delay

internal suspend fun settleDiscoverTabEntry(
    route: String?,
    isDiscoverTabEntrySettledDelegate: MutableState<Boolean>,
    autoConnectUiStepConsumptionPausedDelegate: MutableState<Boolean>
) {
    val discoverRoute = DiscoverRoute::class.qualifiedName
    // A route matches when it equals the qualified class name of DiscoverRoute or extends it with
    // a "/" segment or a "?" query. For example, the name followed by "?tab=1" matches, but the
    // name followed by "Extra" does not. If the qualified name is null, nothing matches.
    val isDiscoverRoute = route != null && discoverRoute != null && (route == discoverRoute || route.startsWith("$discoverRoute/") || route.startsWith("$discoverRoute?"))
    if (!isDiscoverRoute) {
        isDiscoverTabEntrySettledDelegate.value = false
        return
    }
    autoConnectUiStepConsumptionPausedDelegate.value = false
    isDiscoverTabEntrySettledDelegate.value = false
    // If the coroutine is cancelled during this delay, the flag stays false.
    delay(650L)
    isDiscoverTabEntrySettledDelegate.value = true
}
