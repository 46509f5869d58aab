/*
 * Reacts to the Discover screen's lifecycle. On start it decides whether to reload the feeds, and
 * on stop it may end auto-connect. ON_START reads route snapshots from the main view model and
 * sets the shared hasStarted flag. It skips the refresh and logs instead when returning from a
 * conversation detail, an image preview, or a paced skill screen tied to the running session.
 * Otherwise the feeds load when a refresh is pending or the refresh time has passed, unless
 * Discover was just entered from another main tab. ON_STOP applies the same target checks as
 * disposal, with the reason PageStopped.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason
import com.torlavel.social.ui.mainTabRoutes
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.utils.matchesAnyRoute
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import kotlin.jvm.internal.Ref

// A route matches when it is the route itself or starts with it followed by a path or query
private inline fun <reified T : Any> String?.isRoute(): Boolean {
    // qualifiedName is null for local or anonymous classes, so for those the check always returns
    // false.
    val routeName = T::class.qualifiedName
    return this != null && routeName != null &&
        (this == routeName || startsWith("$routeName/") || startsWith("$routeName?"))
}

/**
 * hasStarted is a Ref.BooleanRef shared with the caller, so the first-start flag persists across
 * events. The State parameters are read when each event arrives.
 */
internal class DiscoverScreenLifecycleObserver(
    private val socialMainViewModel: SocialMainViewModel,
    private val hasStarted: Ref.BooleanRef,
    private val discoverViewModel: DiscoverViewModel,
    private val latestAutoConnectSessionState: State<DiscoverAutoConnectSessionState>,
    private val needsRefresh: State<Boolean>,
    private val currentAutoConnectActive: State<Boolean>,
    private val chromeStartingUserId: MutableState<String?>,
    private val chromeHasEnteredSession: MutableState<Boolean>,
    private val highlightedMomentId: MutableState<String?>,
    private val highlightedSkillId: MutableState<String?>,
) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // Read the latest route synchronously from the view model state.
                val routeSnapshot = socialMainViewModel.uiState.value.toRouteSnapshot()
                val discoverEnteredFromOtherMainTab: Boolean
                // Only the first ON_START while the app is in the foreground can count as entry
                // from a tab. Every later start takes the else branch. For example, current
                // DiscoverRoute and previous a non-Discover main tab gives true, which blocks the
                // refresh below.
                if (!hasStarted.element && routeSnapshot.isAppInForeground) {
                    discoverEnteredFromOtherMainTab =
                        routeSnapshot.currentRoute.isRoute<DiscoverRoute>() &&
                            !routeSnapshot.previousRoute.isRoute<DiscoverRoute>() &&
                            routeSnapshot.previousRoute.matchesAnyRoute(mainTabRoutes)
                } else {
                    discoverEnteredFromOtherMainTab = false
                }
                // The flag is set after the check so that the first start is the one that gets
                // evaluated.
                hasStarted.element = true

                // Keep the running auto-connect session when returning from one of its own screens.
                val latestRouteState = socialMainViewModel.uiState.value.toRouteSnapshot()
                val previousRoute = latestRouteState.previousRoute
                // The three cases are tried in order, and the first one that holds returns true.
                val deferRefresh = run {
                    // Returning from a conversation detail while in the foreground always defers,
                    // even when there is no auto-connect target.
                    if (latestRouteState.isAppInForeground && previousRoute.isRoute<ConversationDetailRoute>()) {
                        return@run true
                    }
                    val targetUserId = latestAutoConnectSessionState.value.targetUserId
                    // The preview case applies only when a target exists. It holds if the
                    // controller reports a preview for this target and run, or if ImageDetailRoute
                    // is the current or previous route.
                    val imagePreviewActive = if (targetUserId != null) {
                        val currentRouteState = socialMainViewModel.uiState.value.toRouteSnapshot()
                        val runId = latestAutoConnectSessionState.value.controllerState.runId
                        AutoConnectImagePreviewController.isPreviewActive(targetUserId, runId, null) ||
                            currentRouteState.currentRoute.isRoute<ImageDetailRoute>() ||
                            currentRouteState.previousRoute.isRoute<ImageDetailRoute>()
                    } else {
                        false
                    }
                    if (imagePreviewActive) {
                        return@run true
                    }
                    // Without a target the result is false, so the skill case never defers when
                    // there is no session target.
                    val skillTargetUserId = latestAutoConnectSessionState.value.targetUserId
                        ?: return@run false
                    val runId = latestAutoConnectSessionState.value.controllerState.runId
                    // A null pacing gate makes the comparison null == true, which is false. A gate
                    // for another target or run also fails.
                    previousRoute.isRoute<TaraSkillRoute>() &&
                        AutoConnectSkillPickEvents.skillClosePacingGate.value
                            ?.matches(skillTargetUserId, runId) == true
                }
                // Deferring only logs and shows the last six characters of the target.
                // needsRefresh is not cleared here, so a pending refresh survives to a later
                // start.
                if (deferRefresh) {
                    AutoConnectLogger.logDebug(
                        "defer discover refresh returning from discover scope " +
                            "target=${unwrapAutoConnectState(latestAutoConnectSessionState).targetUserId?.takeLast(6)} " +
                            "run=${unwrapAutoConnectState(latestAutoConnectSessionState).controllerState.runId}",
                    )
                } else if (!discoverEnteredFromOtherMainTab &&
                    (needsRefresh.value || discoverViewModel.checkOutOfRefreshTime())
                ) {
                    // checkOutOfRefreshTime runs only when needsRefresh is false, because of
                    // short-circuiting. onRefreshHandled is called after loadFeeds so the pending
                    // flag is cleared once the load has been requested.
                    discoverViewModel.loadFeeds()
                    discoverViewModel.onRefreshHandled()
                }
            }
            Lifecycle.Event.ON_STOP -> {
                if (currentAutoConnectActive.value &&
                    !isChromeMomentTargetActive(latestAutoConnectSessionState) &&
                    !isChromeSkillTargetActive(latestAutoConnectSessionState) &&
                    !DiscoverScreen16.isChromeTargetActive(latestAutoConnectSessionState)
                ) {
                    // The session stops only while it is active and none of its moment, skill or
                    // other target screens is showing. Stopping resets the shared chrome and
                    // highlight holders.
                    stopDiscoverAutoConnect(
                        discoverViewModel = discoverViewModel,
                        chromeStartingUserId = chromeStartingUserId,
                        chromeHasEnteredSession = chromeHasEnteredSession,
                        highlightedMomentId = highlightedMomentId,
                        highlightedSkillId = highlightedSkillId,
                        stopReason = DiscoverAutoConnectStopReason.PageStopped,
                    )
                }
            }
            else -> { /* no-op */ }
        }
    }
}
