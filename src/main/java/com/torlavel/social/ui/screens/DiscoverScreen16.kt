/*
 * Implements the body of a DisposableEffect for the Discover screen. On entry it builds a
 * DiscoverScreenLifecycleObserver from the view models and Compose state holders and registers it
 * on the lifecycle owner. It then returns a DiscoverScreenDisposable that receives the same owner,
 * the same observer instance and the same state holders. Three checks below read the target user
 * id and run id from the auto-connect session state, and each asks a different store whether that
 * pair is active.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.autoconnect.AutoConnectSessionStore
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import kotlin.jvm.internal.Ref

internal class DiscoverScreen16(
    private val lifecycleOwner: LifecycleOwner,
    private val socialMainViewModel: SocialMainViewModel,
    private val viewModel: DiscoverViewModel,
    private val latestAutoConnectSessionStateDelegate: State<DiscoverAutoConnectSessionState>,
    private val needsRefreshDelegate: State<Boolean>,
    private val currentAutoConnectActiveDelegate: State<Boolean>,
    private val autoConnectChromeStartingUserIdDelegate: MutableState<String?>,
    private val autoConnectChromeHasEnteredSessionDelegate: MutableState<Boolean>,
    private val autoConnectHighlightedMomentIdDelegate: MutableState<String?>,
    private val autoConnectHighlightedSkillIdDelegate: MutableState<String?>
) : (DisposableEffectScope) -> DisposableEffectResult {
    companion object {
        /**
         * Gives false when there is no target user. Otherwise it returns whatever
         * matchesActiveImagePreview reports for the target user and run id, with null passed as
         * the third argument.
         */
        fun isChromeTargetActive(state: State<DiscoverAutoConnectSessionState>): Boolean {
        val targetUserId = state.value.targetUserId
        return targetUserId != null && AutoConnectImagePreviewController.matchesActiveImagePreview(
            targetUserId = targetUserId,
            runId = state.value.controllerState.runId,
            null
        )
        }
    }
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // A fresh flag is created on each effect entry, so it starts false whenever the effect
        // restarts. Only the observer receives it; the disposable does not.
        val attemptedRecoveryThisSession = Ref.BooleanRef()
        val observer = DiscoverScreenLifecycleObserver(
            socialMainViewModel, attemptedRecoveryThisSession, viewModel, latestAutoConnectSessionStateDelegate, needsRefreshDelegate, currentAutoConnectActiveDelegate, autoConnectChromeStartingUserIdDelegate, autoConnectChromeHasEnteredSessionDelegate, autoConnectHighlightedMomentIdDelegate, autoConnectHighlightedSkillIdDelegate
        )
        // The observer is registered before the disposable is built, and the disposable gets this
        // exact observer instance.
        lifecycleOwner.lifecycle.addObserver(observer)
        return DiscoverScreenDisposable(lifecycleOwner, observer, socialMainViewModel, viewModel, currentAutoConnectActiveDelegate, latestAutoConnectSessionStateDelegate, autoConnectChromeStartingUserIdDelegate, autoConnectChromeHasEnteredSessionDelegate, autoConnectHighlightedMomentIdDelegate, autoConnectHighlightedSkillIdDelegate)
    }
}

/**
 * True only when a target user is set and findChatAcceptRoute returns a non-null route for that
 * user and run id. A null target yields false.
 */
internal fun isChromeMomentTargetActive(
    state: State<DiscoverAutoConnectSessionState>
): Boolean = state.value.targetUserId?.let { userId ->
    AutoConnectSessionStore.findChatAcceptRoute(
        userId,
        state.value.controllerState.runId
    ) != null
} == true

/**
 * The result is compared with true, so a null target, a null gate value or a false match all give
 * false.
 */
internal fun isChromeSkillTargetActive(
    state: State<DiscoverAutoConnectSessionState>
): Boolean = state.value.targetUserId?.let { userId ->
    AutoConnectSkillPickEvents.skillClosePacingGate.value?.matches(
        userId,
        state.value.controllerState.runId
    )
} == true
