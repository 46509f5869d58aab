package com.torlavel.social.viewmodel.onboarding

internal class SplashStateHolder(val timeoutMillis: Long = 5_000L) {
    var state: SplashGateState = SplashGateState()
        private set

    fun updateStateForReason(reason: SplashAnimationReadyReason): SplashGateState {
        // The reason is recorded only in full-animation mode while the animation is not yet ready;
        // otherwise the state is returned unchanged.
        if (state.playbackMode == SplashPlaybackMode.FullAnimation && !state.animationReady) {
            state = state.copy(
                animationReadyReason = reason
            )
        }
        return state
    }
}
