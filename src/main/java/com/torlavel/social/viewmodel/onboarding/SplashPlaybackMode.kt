/*
 * Chooses between a static splash and the full splash animation.
 */
package com.torlavel.social.viewmodel.onboarding

enum class SplashPlaybackMode {
    Static,
    FullAnimation,
}
