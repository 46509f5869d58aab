/*
 * Supports the Discover screen's auto-connect flow and a few screen helpers.
 * handleAutoConnectLifecycle takes a route snapshot built by toRouteSnapshot and the resolved
 * session state. It checks whether the session is active, holds a terminal suggestion, or has
 * finished with thinking text, and calls the matching stop or dismiss helper. Those helpers reset
 * the caller's MutableState inputs, update the recommend-reason config and pass a reason string to
 * DiscoverViewModel. isRouteAllowed decides which routes keep a session alive by matching route
 * strings against qualified class names, while the other functions queue Coil loads, gate a
 * publish admission, test pager rest and read State values.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import com.torlavel.social.MainUiState
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.AutoConnectTerminalKind
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason
import com.torlavel.social.data.PublishChatAdmissionEffect
import com.torlavel.social.dispatchChatAdmissionEffect
import com.torlavel.social.ui.screens.discover.DiscoverRecommendReasonConfig
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlinx.coroutines.ensureActive
import android.content.Context
import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.autoconnect.AutoConnectSessionStore
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.viewmodel.discover.UserFeedsState

val FEED_USER_ROUNDED = 24.dp

/**
 * Clears the four UI inputs first, then asks the view model to stop, passing the given reason
 * through unchanged.
 */
internal fun stopDiscoverAutoConnect(
    discoverViewModel: DiscoverViewModel,
    chromeStartingUserId: MutableState<String?>,
    chromeHasEnteredSession: MutableState<Boolean>,
    highlightedMomentId: MutableState<String?>,
    highlightedSkillId: MutableState<String?>,
    stopReason: DiscoverAutoConnectStopReason
) {
    clearAutoConnectChrome(chromeStartingUserId, chromeHasEnteredSession)
    highlightedMomentId.value = null
    highlightedSkillId.value = null
    discoverViewModel.stopActiveAutoConnect(stopReason)
}

/**
 * Dismisses the finished thinking text of a completed run. The three pending values are always
 * nulled. When targetUserId is non-null, the reason config is pointed at that user with both
 * timestamps reset to null, and the main view model marks that user's reason as shown. When
 * targetUserId is null, no reason is marked shown, and the view model still dismisses with the
 * given reason.
 */
private fun DismissAutoConnectThinking(
    searchText: MutableState<String?>,
    searchFlag: MutableState<Boolean>,
    pendingUserId: MutableState<String?>,
    pendingReason: MutableState<String?>,
    pendingSuggestion: MutableState<String?>,
    model: SocialMainViewModel,
    reasonConfig: DiscoverRecommendReasonConfig,
    discover: DiscoverViewModel,
    reason: String,
    targetUserId: String?
) {
    clearAutoConnectChrome(searchText, searchFlag)
    pendingUserId.value = null
    pendingReason.value = null
    pendingSuggestion.value = null
    targetUserId?.let { userId ->
        reasonConfig.targetUserId = userId
        reasonConfig.lastShownMs = null
        reasonConfig.lastDismissedMs = null
        model.markDiscoverRecommendReasonShown(userId)
    }
    discover.dismissCompletedAutoConnectThinking(reason)
}

/**
 * Handles a Like or AddFriend terminal suggestion the same way as the thinking dismissal, but it
 * also clears both highlight ids and the visible-reason user, and it can fall back to the
 * session's own target.
 */
internal fun dismissAutoConnectTerminalSuggestion(
    autoConnectChromeStartingUserId: MutableState<String?>,
    autoConnectChromeHasEnteredSession: MutableState<Boolean>,
    autoConnectHighlightedMomentId: MutableState<String?>,
    autoConnectHighlightedSkillId: MutableState<String?>,
    recommendReasonVisibleUserId: MutableState<String?>,
    autoConnectSessionState: State<DiscoverAutoConnectSessionState>,
    socialMainViewModel: SocialMainViewModel,
    recommendReasonVisibilityGate: DiscoverRecommendReasonConfig,
    viewModel: DiscoverViewModel,
    terminalTargetUserId: String?,
    reason: String
) {
    clearAutoConnectChrome(autoConnectChromeStartingUserId, autoConnectChromeHasEnteredSession)
    autoConnectHighlightedMomentId.value = null
    autoConnectHighlightedSkillId.value = null
    // The explicit target wins; the session's own target is the fallback, read before
    // recommendReasonVisibleUserId is cleared. When both are null, only the inputs are reset and
    // no reason is marked shown.
    val dismissedUserId = terminalTargetUserId ?: autoConnectSessionState.value.targetUserId
    recommendReasonVisibleUserId.value = null
    dismissedUserId?.let { userId ->
        recommendReasonVisibilityGate.targetUserId = userId
        recommendReasonVisibilityGate.lastShownMs = null
        recommendReasonVisibilityGate.lastDismissedMs = null
        socialMainViewModel.markDiscoverRecommendReasonShown(userId)
    }
    viewModel.dismissCompletedAutoConnectTerminalSuggestion(reason)
}

/**
 * Queues a Coil load at a fixed pixel size. A null or blank URL, or a width or height of zero or
 * less, returns without any request. The memory cache key falls back to the URL, so calls with the
 * same URL and no key share one entry. The request sets no target, so the result only fills the
 * enabled memory and disk caches. Hardware bitmaps are allowed and RGB565 is refused.
 */
internal fun Context.loadAvatarImage(
    avatarUrl: String?,
    avatarMemoryCacheKey: String?,
    width: Int,
    height: Int,
    scale: Scale
) {
    if (avatarUrl.isNullOrBlank() || width <= 0 || height <= 0) return
    Coil.imageLoader(this).enqueue(
        ImageRequest.Builder(this)
            .data(avatarUrl)
            .memoryCacheKey(avatarMemoryCacheKey ?: avatarUrl)
            .size(width, height)
            .scale(scale)
            .allowHardware(true)
            .allowRgb565(false)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .build()
    )
}

/**
 * Cancellation and isAllowed are tested both before and after the suspending produceEffect,
 * because the caller's conditions can change while it is suspended. If any check fails, no
 * callback runs at all. Otherwise the effect and the three callbacks go to
 * dispatchChatAdmissionEffect.
 */
internal suspend fun runDiscoverPublishAdmission(
    produceEffect: suspend () -> PublishChatAdmissionEffect,
    isAllowed: () -> Boolean,
    onAllowed: () -> Unit,
    onBlocked: () -> Unit,
    onFailed: () -> Unit
) {
    // ensureActive throws CancellationException when the job is cancelled, so a cancelled caller
    // never starts producing an effect.
    coroutineContext.ensureActive()
    if (!isAllowed()) return
    val effect = produceEffect()
    // A cancellation or a lost permission during produceEffect drops the effect here without
    // invoking any callback.
    coroutineContext.ensureActive()
    if (!isAllowed()) return
    dispatchChatAdmissionEffect(effect, { onAllowed() }, onBlocked, onFailed)
}

/**
 * Copies just the three fields the lifecycle handler reads, giving it a plain value instead of the
 * whole UI state.
 */
internal fun MainUiState.toRouteSnapshot(): DiscoverMainRouteState {
    return DiscoverMainRouteState(
        currentRoute = currentRoute,
        previousRoute = previousRoute,
        isAppInForeground = isAppInForeground
    )
}

internal fun clearAutoConnectHighlights(
    first: MutableState<String?>,
    second: MutableState<String?>
) {
    first.value = null
    second.value = null
}

// Stops a running auto-connect, or dismisses its finished UI, once the app goes to the
// background or the current route is no longer one the session allows.
internal fun handleAutoConnectLifecycle(
    discover: DiscoverViewModel,
    searchText: MutableState<String?>,
    searchFlag: MutableState<Boolean>,
    pendingUserId: MutableState<String?>,
    pendingReason: MutableState<String?>,
    targetUserId: String?,
    autoConnectState: State<DiscoverAutoConnectSessionState>,
    reasonConfig: DiscoverRecommendReasonConfig,
    model: SocialMainViewModel,
    pendingSuggestion: MutableState<String?>,
    route: DiscoverMainRouteState,
    resolved: DiscoverAutoConnectSessionState
) {
    // An active run is stopped as soon as the app is in background. In foreground, it is stopped
    // only when a known current route is not allowed. A null route leaves it running.
    if (resolved.isActive) {
        if (!route.isAppInForeground) {
            stopDiscoverAutoConnect(discover, searchText, searchFlag, pendingUserId, pendingReason, DiscoverAutoConnectStopReason.AppBackground)
        } else {
            val currentRoute = route.currentRoute ?: return
            if (!resolved.isRouteAllowed(currentRoute)) {
                stopDiscoverAutoConnect(discover, searchText, searchFlag, pendingUserId, pendingReason, DiscoverAutoConnectStopReason.RouteLeft)
            }
        }
        return
    }

    // With no active run, a pending terminal suggestion is handled here, and the thinking check
    // further down runs only when there is none.
    val terminalSuggestion = resolved.terminalSuggestion
    if (terminalSuggestion != null) {
        if (!route.isAppInForeground) {
            // In background only Like and AddFriend suggestions are dismissed, and other kinds
            // stay. The function returns either way, so the route is never checked while in
            // background.
            when (terminalSuggestion.kind) {
                AutoConnectTerminalKind.Like,
                AutoConnectTerminalKind.AddFriend -> dismissAutoConnectTerminalSuggestion(
                    searchText,
                    searchFlag,
                    pendingUserId,
                    pendingReason,
                    pendingSuggestion,
                    autoConnectState,
                    model,
                    reasonConfig,
                    discover,
                    targetUserId,
                    "app_background"
                )
                else -> Unit
            }
            return
        }
        when (terminalSuggestion.kind) {
            AutoConnectTerminalKind.Like,
            AutoConnectTerminalKind.AddFriend -> {
                // A null current route gives no basis for a decision, so the suggestion is kept.
                val currentRoute = route.currentRoute ?: return
                if (!resolved.isRouteAllowed(currentRoute)) {
                    dismissAutoConnectTerminalSuggestion(
                        searchText,
                        searchFlag,
                        pendingUserId,
                        pendingReason,
                        pendingSuggestion,
                        autoConnectState,
                        model,
                        reasonConfig,
                        discover,
                        targetUserId,
                        "route_left"
                    )
                }
            }
            else -> Unit
        }
        return
    }

    // For example, a run with lastCompletedRunId set, non-blank thinking text and a route outside
    // the run is dismissed with route_left. Blank text or a null completed id leaves it alone.
    // Unlike the branches above, foreground state is not consulted here.
    val currentRoute = route.currentRoute ?: return
    val hasCompletedRun = resolved.controllerState.lastCompletedRunId != null
    val thinkingText = resolved.controllerState.thinkingText
    if (hasCompletedRun && !thinkingText.isNullOrBlank() && !resolved.isRouteAllowed(currentRoute)) {
        // The session's own target user is passed here rather than the targetUserId parameter.
        DismissAutoConnectThinking(
            searchText,
            searchFlag,
            pendingUserId,
            pendingReason,
            pendingSuggestion,
            model,
            reasonConfig,
            discover,
            "route_left",
            autoConnectState.value.targetUserId
        )
    }
}

/**
 * Settled requires four things: no scroll running, current, settled and target page all equal, and
 * an offset within 0.001 of a page. For example, pages 3, 3, 3 with offset 0.0005f give true,
 * while offset 0.01f gives false.
 */
@OptIn(ExperimentalFoundationApi::class)
internal fun isPagerSettled(pagerState: PagerState): Boolean = with(pagerState) {
    !isScrollInProgress &&
        currentPage == settledPage &&
        currentPage == targetPage &&
        abs(currentPageOffsetFraction) <= 0.001f
}

/**
 * Reads State.value. When this is called during composition, the read subscribes the caller to
 * later changes.
 */
fun unwrapDiscoverState(state: State<UserFeedsState>): UserFeedsState = state.value

fun MutableState<String>.readText(): String = this.value

fun MutableState<Boolean>.setFlag(value: Boolean) {
    this.value = value
}

/**
 * Without this JVM name, the function and the extension below would both compile to
 * unwrapAutoConnectState taking a State, which is a signature clash.
 */
@JvmName("unwrapAutoConnectStateOf")
internal fun unwrapAutoConnectState(state: State<DiscoverAutoConnectSessionState>): DiscoverAutoConnectSessionState = state.value

internal fun State<DiscoverAutoConnectSessionState>.unwrapAutoConnectState(): DiscoverAutoConnectSessionState = value

internal fun DiscoverAutoConnectSessionState.isRouteAllowed(route: String): Boolean {
    // The discover route is always allowed; the others only while they belong to the active auto-connect run.
    val discover = DiscoverRoute::class.qualifiedName
    // Matching the exact name, or the name followed by a slash or question mark, accepts routes
    // carrying arguments. It rejects a different class whose name merely begins with the same
    // text.
    val isDiscover =
        discover != null &&
            (route == discover || route.startsWith("$discover/") || route.startsWith("$discover?"))
    if (isDiscover) {
        return true
    }
    // Without a target user, no route other than discover can count as part of the run.
    val peer = targetUserId ?: return false
    val runId = controllerState.runId
    val chat = ConversationDetailRoute::class.qualifiedName
    val isChatTab =
        chat != null &&
            (route == chat || route.startsWith("$chat/") || route.startsWith("$chat?"))
    // Each remaining route type is accepted only when its lookup for this peer and the current
    // runId succeeds. A route of the right type whose lookup fails falls through and ends as
    // false.
    if (isChatTab && AutoConnectSessionStore.findChatAcceptRoute(peer, runId) != null) {
        return true
    }
    val skill = TaraSkillRoute::class.qualifiedName
    val isSkillTab =
        skill != null &&
            (route == skill || route.startsWith("$skill/") || route.startsWith("$skill?"))
    if (isSkillTab && AutoConnectSkillPickEvents.skillClosePacingGate.value?.matches(peer, runId) == true) {
        return true
    }
    val image = ImageDetailRoute::class.qualifiedName
    val isImageTab =
        image != null &&
            (route == image || route.startsWith("$image/") || route.startsWith("$image?"))
    if (
        isImageTab &&
            AutoConnectImagePreviewController.matchesActiveImagePreview(peer, runId, null)
    ) {
        return true
    }
    return false
}

// Loads an image whose width and height are both the given size.
fun Context.loadImage(url: String?, key: String?, size: Int, scale: Scale) {
    loadAvatarImage(url, key, size, size, scale)
}

/**
 * Returns false when there is no current route, the class has no qualified name, or the app is in
 * background. Otherwise it uses the same prefix rule as isRouteAllowed.
 */
internal fun isDiscoverRouteVisible(state: MainUiState): Boolean {
    val route = state.currentRoute ?: return false
    val discover = DiscoverRoute::class.qualifiedName ?: return false
    return state.isAppInForeground &&
        (route == discover || route.startsWith("$discover/") || route.startsWith("$discover?"))
}

fun unwrapIntState(state: State<Int>): Int = state.value
