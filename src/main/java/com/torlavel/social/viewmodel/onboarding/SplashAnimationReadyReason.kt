/*
 * Lists the reasons the splash animation can be treated as ready.
 */
package com.torlavel.social.viewmodel.onboarding

enum class SplashAnimationReadyReason {
    Static,
    Completed,
    Failed,
    Watchdog,
}
