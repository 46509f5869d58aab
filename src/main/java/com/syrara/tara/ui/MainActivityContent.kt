/*
 * Builds the root Compose UI for MainActivity: a NavHost that opens on the splash screen and hosts
 * the main app under MainAppRoute. It collects the admission outcome from
 * startupAdmissionCoordinator and passes each value both to handleAdmissionOutcome and to MainApp.
 * When the task is restored in a new process, a guarded effect may send the user to the outcome's
 * route one time. Callbacks from MainApp store navigation handlers on the activity, complete the
 * navigation-ready signal and record a startup performance marker.
 */
package com.syrara.tara.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.android.basiclib.performance.PerfTraceMarker
import com.torlavel.social.startup.StartupDestination
import com.torlavel.social.ui.MainApp
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.MainAppRoute
import com.torlavel.social.ui.navigation.SplashRoute
import com.torlavel.social.ui.screens.onboarding.SplashScreen
import com.syrara.tara.performance.StartupPerformanceCoordinator
import com.syrara.tara.performance.StartupPerformanceRoute

@Composable
internal fun MainActivity.MainActivityContent(
    restoresTaskInNewProcess: Boolean,
    startedAt: Long,
    initialExternalRoute: Any?,
    initialConversationDetailRoute: ConversationDetailRoute?,
) {
    // The Unit key makes onCreateEffect run only once while this content stays in composition, not
    // on each recomposition.
    LaunchedEffect(Unit) {
        this@MainActivityContent.onCreateEffect()
    }
    val rootNavController = rememberNavController()
    val startupAdmissionOutcome by startupAdmissionCoordinator.outcome.collectAsState()
    // Keyed on the outcome, so handleAdmissionOutcome runs again for every new value the
    // coordinator emits.
    LaunchedEffect(startupAdmissionOutcome) {
        handleAdmissionOutcome(startedAt = startedAt, outcome = startupAdmissionOutcome)
    }
    val currentRootEntry by rootNavController.currentBackStackEntryAsState()
    // Held in remember so the flag lasts across recompositions and across each rerun of the
    // redirect effect below.
    val restoredTaskRedirectController = remember { FlagHolder() }

    // When a task is restored in a new process while the main app is shown, navigate
    // once to the main app route from the admission outcome, unless it is the plain
    // granted Discover start.
    LaunchedEffect(restoresTaskInNewProcess, startupAdmissionOutcome, currentRootEntry) {
        // Any guard that fails makes takeIf yield null, and a null outcome does too; the elvis
        // then leaves the effect without navigating.
        val redirectDestination = startupAdmissionOutcome?.takeIf { destination ->
            if (restoredTaskRedirectController.flag || !restoresTaskInNewProcess) return@takeIf false
            // While the root entry is still SplashRoute this fails, so the redirect waits until
            // the back stack reaches MainAppRoute.
            if (currentRootEntry?.destination?.hasRoute<MainAppRoute>() != true) return@takeIf false

            val alreadyOnDiscover =
                destination is StartupDestination.Granted &&
                    destination.startRoute == "DiscoverRoute" &&
                    destination.onboardingStartRoute == null

            !alreadyOnDiscover
        } ?: return@LaunchedEffect
        // Set before navigating: the navigation changes currentRootEntry and restarts this effect,
        // and the set flag stops a second redirect.
        restoredTaskRedirectController.flag = true

        // Every destination that is not Blocked is logged as GRANTED.
        val outcomeLabel = if (redirectDestination is StartupDestination.Blocked) "BLOCKED" else "GRANTED"

        logStartupStep(
            startedAtUptimeMillis = startedAt,
            step = "startupAdmissionRedirectRestoredTask outcome=$outcomeLabel",
        )

        rootNavController.navigate(
            MainAppRoute(
                startRoute = redirectDestination.startRoute,
                onboardingStart = redirectDestination.onboardingStartRoute,
            ),
            startupRedirectOptions(),
        )
    }
    NavHost(
        navController = rootNavController,
        startDestination = SplashRoute,
    ) {
        composable<SplashRoute> {
            SplashScreen(
                navController = rootNavController,
                socialMainViewModel = socialMainViewModel,
            )
        }
        composable<MainAppRoute> { backStackEntry ->
            val route = backStackEntry.toRoute<MainAppRoute>()
            MainApp(
                socialMainViewModel = socialMainViewModel,
                startRoute = route.startRoute,
                onboardingStartRoute = route.onboardingStart,
                restoredTask = restoresTaskInNewProcess,
                startupAdmissionOutcome = startupAdmissionOutcome,
                initialExternalRoute = initialExternalRoute,
                initialConversationDetailRoute = initialConversationDetailRoute,
                onLayoutCompleted = { navigateToRoute ->
                    conversationDetailHandler = navigateToRoute
                },
                onNavigationReady = {
                    navigationState.completion.complete(Unit)
                    synchronized(StartupPerformanceCoordinator.shared.lock) {
                        // Reading and writing the coordinator fields under its lock keeps the
                        // check-then-set of routeSettled atomic.
                        val coordinator = StartupPerformanceCoordinator.shared
                        if (coordinator.timedOut || coordinator.routeSettled) return@synchronized
                        if (coordinator.route != StartupPerformanceRoute.AUTO) return@synchronized
                        coordinator.recordMarker(PerfTraceMarker.ROUTE_READY)
                        coordinator.pendingLaunch()?.let { launch ->
                            if (StartupPerformanceCoordinator.logSuccess(launch, coordinator.route)) {
                                // routeSettled is set only when logSuccess returns true; a false
                                // result leaves later calls free to log again.
                                coordinator.routeSettled = true
                            }
                        }
                    }
                    if (!initialRouteHandled) {
                        // The flag limits the readiness log to the first callback, while the
                        // completion and marker steps above run on every call.
                        initialRouteHandled = true

                        logStartupStep(
                            startedAtUptimeMillis = startedAt,
                            step = "mainActivityNavigationReady result=ready",
                        )
                    }
                },
                onExternalLayoutCompleted = { navigateToRoute ->
                    registerIntentHandler = navigateToRoute
                    handlePushIntent(intent)
                },
            )
        }
    }
}
