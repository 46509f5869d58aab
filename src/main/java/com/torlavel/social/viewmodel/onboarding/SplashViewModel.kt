/*
 * Holds the splash screen's state: it starts the startup coordinator, claims today's playback mode
 * from the store and copies the coordinator's outcome into route flows. playbackMode stays null
 * until the claim returns. Both route flows hold empty strings until a non-null outcome arrives.
 */
package com.torlavel.social.viewmodel.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.startup.StartupAdmissionCoordinator
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SplashViewModel(
    private val startupAdmissionCoordinator: StartupAdmissionCoordinator,
    private val splashPlaybackStore: SplashPlaybackStore,
) : ViewModel() {

    private val _startRoute = MutableStateFlow("")
    val startRouteStateFlow = _startRoute.asStateFlow()

    private val _onboardingStartRoute = MutableStateFlow("")
    val onboardingStartRouteFlow = _onboardingStartRoute.asStateFlow()

    private val _playbackMode = MutableStateFlow<SplashPlaybackMode?>(null)
    val playbackMode = _playbackMode.asStateFlow()

    init {
        startupAdmissionCoordinator.ensureStarted()

        viewModelScope.launch {
            // Day number in the device's local time zone.
            val nowMillis = System.currentTimeMillis()
            // The offset is the one in force at nowMillis, so daylight saving is included.
            val localOffset = TimeZone.getDefault().getOffset(nowMillis).toLong()
            // floorDiv rounds toward negative infinity. At UTC+1 (offset 3,600,000), nowMillis
            // 86,399,000 gives 89,999,000 / 86,400,000 = day 1, while the UTC day is still 0.
            val localEpochDay = Math.floorDiv(nowMillis + localOffset, 86_400_000L)
            _playbackMode.value = splashPlaybackStore.claim(localEpochDay)
        }

        viewModelScope.launch {
            // Collects for the ViewModel's lifetime and ignores null outcomes, so earlier routes
            // are kept.
            startupAdmissionCoordinator.outcome.collect { startupDestination ->
                if (startupDestination != null) {
                    // Set before startRoute, so whoever observes a new startRoute already finds
                    // the matching onboarding route.
                    _onboardingStartRoute.value = startupDestination.onboardingStartRoute.orEmpty()
                    _startRoute.value = startupDestination.startRoute
                }
            }
        }
    }
}
