/*
 * Keeps one immutable splash gate state and replaces it with an updated copy on each event: the
 * playback mode being resolved, the route becoming ready, the animation load starting, or a ready
 * reason arriving. Every update method returns the new state, so callers can act on it without
 * reading state again.
 */
package com.torlavel.social.viewmodel.onboarding

internal class SplashStateHolder(val timeoutMillis: Long = 5_000L) {
    var state: SplashGateState = SplashGateState()
        private set

    fun updateStateForReason(reason: SplashAnimationReadyReason): SplashGateState {
        // A reason is stored only during full-animation playback and only while the animation is
        // not yet ready; otherwise the current state comes back unchanged.
        if (state.playbackMode == SplashPlaybackMode.FullAnimation && !state.animationReady) {
            state = state.copy(
                animationReadyReason = reason
            )
        }
        return state
    }

    fun updateAfterModeResolved(mode: SplashPlaybackMode): SplashGateState {
        // A static splash has no animation to wait for, so it is ready at once.
        state = state.copy(
            playbackMode = mode,
            animationReadyReason = if (mode == SplashPlaybackMode.Static) SplashAnimationReadyReason.Static else state.animationReadyReason
        )
        return state
    }

    fun updateAfterRouteReady(): SplashGateState {
        state = state.copy(routeReady = true)
        return state
    }

    fun markAnimationLoadStarted(startedAtElapsedMs: Long): SplashGateState {
        state = state.copy(animationLoadStartedElapsedMs = startedAtElapsedMs)
        return state
    }

    /**
     * Passes through the same guard, so a watchdog firing in static mode or after the animation is
     * ready changes nothing.
     */
    fun triggerWatchdog(): SplashGateState = updateStateForReason(SplashAnimationReadyReason.Watchdog)
}
