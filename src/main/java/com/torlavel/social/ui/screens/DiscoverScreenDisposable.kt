/*
 * Handles teardown when the Discover screen's disposable effect is disposed. It removes the
 * lifecycle observer and tells the discover view model when the route in place at disposal is a
 * main tab other than Discover. It also stops a running auto-connect session unless one of its
 * moment, skill or other target screens is active. The shared MutableState holders are passed
 * unchanged to stopDiscoverAutoConnect so that stopping can reset them.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason
import com.torlavel.social.ui.mainTabRoutes
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.utils.matchesAnyRoute
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class DiscoverScreenDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleObserver: LifecycleEventObserver,
    private val mainViewModel: SocialMainViewModel,
    private val discoverViewModel: DiscoverViewModel,
    private val autoConnectActive: State<Boolean>,
    private val latestAutoConnectSessionState: State<DiscoverAutoConnectSessionState>,
    private val chromeStartingUserId: MutableState<String?>,
    private val chromeHasEnteredSession: MutableState<Boolean>,
    private val highlightedMomentId: MutableState<String?>,
    private val highlightedSkillId: MutableState<String?>,
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed first, so no later ON_START or ON_STOP event reaches it once the
        // effect is gone.
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        // The route is read from the main UI state at the moment of disposal, not from a value
        // captured earlier.
        val dropRoute = mainViewModel.uiState.value.currentRoute
        // qualifiedName is null for local or anonymous classes. In that case isDiscoverRoute is
        // false.
        val discoverRouteName = DiscoverRoute::class.qualifiedName
        // A route matches when it is the route itself or starts with it followed by a path or query
        val isDiscoverRoute = dropRoute != null && discoverRouteName != null &&
            (dropRoute == discoverRouteName ||
                dropRoute.startsWith("$discoverRouteName/") ||
                dropRoute.startsWith("$discoverRouteName?"))
        // For example, a route equal to the DiscoverRoute name followed by "?tab=1" counts as
        // Discover, so the exit call is skipped. A main tab route that does not match Discover
        // triggers onDiscoverMainTabExit.
        if (!isDiscoverRoute &&
            dropRoute.matchesAnyRoute(mainTabRoutes)
        ) {
            discoverViewModel.onDiscoverMainTabExit()
        }
        // Stop auto-connect when the screen leaves composition while none of its target screens is active
        if (autoConnectActive.value &&
            !isChromeMomentTargetActive(latestAutoConnectSessionState) &&
            !isChromeSkillTargetActive(latestAutoConnectSessionState) &&
            !DiscoverScreen16.isChromeTargetActive(latestAutoConnectSessionState)
        ) {
            // CompositionDisposed marks this stop apart from the PageStopped stop issued by the
            // lifecycle observer.
            stopDiscoverAutoConnect(
                discoverViewModel = discoverViewModel,
                chromeStartingUserId = chromeStartingUserId,
                chromeHasEnteredSession = chromeHasEnteredSession,
                highlightedMomentId = highlightedMomentId,
                highlightedSkillId = highlightedSkillId,
                stopReason = DiscoverAutoConnectStopReason.CompositionDisposed,
            )
        }
    }
}
