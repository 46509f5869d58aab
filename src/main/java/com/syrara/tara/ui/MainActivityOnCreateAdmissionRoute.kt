/*
 * Maps a decided startup admission outcome to a performance route, logs the choice as a startup
 * step and records it.
 */
package com.syrara.tara.ui

import androidx.compose.runtime.State
import com.torlavel.social.startup.StartupDestination
import com.syrara.tara.performance.StartupPerformanceCoordinator
import com.syrara.tara.performance.StartupPerformanceRoute

/**
 * 准入结果非空后记录启动路由。
 */
internal fun recordAdmissionRoute(
    activity: MainActivity,
    startedAt: Long,
    startupAdmissionOutcome: State<StartupDestination?>,
) {
    // Nothing is logged or recorded while the outcome is still null.
    val destination = startupAdmissionOutcome.value ?: return
    // Blocked maps to LOGIN; Granted maps to GUIDE when startRoute is OnboardingGraph or an
    // onboarding start route is set, and to AUTO otherwise.
    val route = when (destination) {
        is StartupDestination.Blocked -> StartupPerformanceRoute.LOGIN
        is StartupDestination.Granted ->
            if (destination.startRoute == "OnboardingGraph" || destination.onboardingStartRoute != null) {
                StartupPerformanceRoute.GUIDE
            } else {
                StartupPerformanceRoute.AUTO
            }
    }
    activity.logStartupStep(startedAt, "mainActivityAdmissionRoute result=decided route=${route.name}")
    StartupPerformanceCoordinator.shared.recordRoute(route)
}
