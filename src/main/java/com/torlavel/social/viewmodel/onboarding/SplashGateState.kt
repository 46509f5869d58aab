/*
 * Collects the splash screen's gate conditions: navigation waits until a playback mode is set, the
 * route is ready and the animation has any ready reason.
 */
package com.torlavel.social.viewmodel.onboarding

data class SplashGateState(
    val playbackMode: SplashPlaybackMode? = null,
    val routeReady: Boolean = false,
    val animationReadyReason: SplashAnimationReadyReason? = null,
    val animationLoadStartedElapsedMs: Long? = null
) {
    val animationReady: Boolean
        get() = animationReadyReason != null

    val canNavigate: Boolean
        get() = playbackMode != null && routeReady && animationReady

    /**
     * Only Failed or Watchdog swap in the static image; other ready reasons still allow
     * navigation.
     */
    val shouldShowStaticFallback: Boolean
        get() = animationReadyReason == SplashAnimationReadyReason.Failed ||
            animationReadyReason == SplashAnimationReadyReason.Watchdog
}
