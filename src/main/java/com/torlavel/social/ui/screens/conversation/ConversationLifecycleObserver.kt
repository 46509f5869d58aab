/*
 * Decides what happens to the soft keyboard and input panels when the conversation screen pauses
 * and resumes. On pause or stop it picks one ConversationLifecyclePauseAction, records any
 * keyboard height to retain, hides panels where needed and stores the action in shared state. On
 * resume it reads that action back to set the auto-scroll suppression flag, then clears it. The
 * MutableState holders are passed in from outside, so writes here are seen by every other reader
 * of them. Only the first pause or stop after a resume picks an action; a later event before
 * resume leaves the stored action unchanged.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ime.ConversationLifecycleImeState
import com.torlavel.social.ime.ConversationLifecyclePauseAction
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import logging.AppLogger
import android.util.Log

private class ConversationLifecycleObserver(
    private val isDeviceLockedForIme: () -> Boolean,
    private val hideInputPanels: () -> Unit,
    private val navController: NavController,
    private val isKeyboardVisibleRef: AtomicBoolean,
    private val rootImeBottomPx: () -> Int,
    private val navigationBarBottomPx: Int,
    private val imeInsets: WindowInsets,
    private val density: Density,
    private val lifecycleImeState: MutableState<ConversationLifecycleImeState>,
    private val isConversationRouteResumed: MutableState<Boolean>,
    private val externalPickerLaunchPending: MutableState<Boolean>,
    private val lifecyclePauseAction: MutableState<ConversationLifecyclePauseAction?>,
    private val suppressKeyboardAutoScrollAfterReturn: MutableState<Boolean>,
    private val showImageSourcePopup: MutableState<Boolean>,
    private val longClickInfo: MutableState<ConversationMessageLongClickInfo?>
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        // Device lock is sampled once per event, and the same value is used for both lock markings
        // below.
        val deviceLockedObserved = isDeviceLockedForIme()
        val currentImeState = lifecycleImeState.value
        val currentRetainedBottomPx = currentImeState.retainedBottomPx
        // When a height is retained and the device is locked, the state is copied with the same
        // height and true as its second argument; otherwise it stays as is.
        lifecycleImeState.value = if (currentRetainedBottomPx != null && deviceLockedObserved) {
            currentImeState.copy(currentRetainedBottomPx, true)
        } else {
            currentImeState
        }
        when (event) {
            Lifecycle.Event.ON_PAUSE,
            Lifecycle.Event.ON_STOP -> {
                // Every pause or stop marks the route not resumed and dismisses the image source
                // popup and long-click menu, even when an action is already stored.
                isConversationRouteResumed.value = false
                showImageSourcePopup.value = false
                longClickInfo.value = null
                // A non-null action means this pause was already handled, for example ON_PAUSE
                // followed by ON_STOP, so the later event does not overwrite it.
                if (lifecyclePauseAction.value == null) {
                    // The picker flag is read and then reset, so it steers only this one pause.
                    val launchedExternalPicker = externalPickerLaunchPending.value
                    externalPickerLaunchPending.value = false
                    // False when the back stack is empty or the top destination is another route,
                    // which is treated as a child screen having been pushed.
                    val isConversationRouteCurrent = navController.currentBackStackEntry?.destination
                        ?.hasRoute<ConversationDetailRoute>() == true
                    // The keyboard counts as visible if the flag says so or the root IME inset
                    // exceeds the navigation bar inset, e.g. 900 px against 120 px.
                    val imeVisible = isKeyboardVisibleRef.get() || rootImeBottomPx() > navigationBarBottomPx
                    // The order sets priority: a child route wins over an external picker, which
                    // wins over a visible keyboard.
                    val action = when {
                        !isConversationRouteCurrent -> ConversationLifecyclePauseAction.HideForChildRoute
                        launchedExternalPicker -> ConversationLifecyclePauseAction.HideForExternalPicker
                        imeVisible -> ConversationLifecyclePauseAction.PreserveVisibleIme
                        else -> ConversationLifecyclePauseAction.ClearHiddenImeFocus
                    }
                    // Takes the larger of the two IME bottom readings; e.g. insets of 0 and a root
                    // value of 840 give 840.
                    val pausedImeBottomPx = max(imeInsets.getBottom(density), rootImeBottomPx())
                    // Only a preserved, visible keyboard keeps its height across the pause.
                    val pausedImeState = ConversationLifecycleImeState(
                        if (action == ConversationLifecyclePauseAction.PreserveVisibleIme && pausedImeBottomPx > 0) {
                            pausedImeBottomPx
                        } else {
                            null
                        }
                    )
                    val pausedRetainedBottomPx = pausedImeState.retainedBottomPx
                    // Applies the same lock marking as at the start of the method to the fresh
                    // state, using the lock value sampled on entry.
                    lifecycleImeState.value = if (pausedRetainedBottomPx != null && deviceLockedObserved) {
                        pausedImeState.copy(pausedRetainedBottomPx, true)
                    } else {
                        pausedImeState
                    }
                    // The log reads back the stored value, so it shows exactly what was written.
                    val snapshot = lifecycleImeState.value
                    AppLogger.info(
                        "ConversationImeLifecycle",
                        "pauseLayout action=$action retainedBottomPx=${snapshot.retainedBottomPx} deviceLocked=$deviceLockedObserved",
                        null,
                        Log.INFO
                    )
                    // Stored so ON_RESUME can tell why the screen paused.
                    lifecyclePauseAction.value = action
                    // Suppress the keyboard auto-scroll on return when the input was hidden
                    // for a child route or an external picker.
                    suppressKeyboardAutoScrollAfterReturn.value =
                        action == ConversationLifecyclePauseAction.HideForChildRoute ||
                            action == ConversationLifecyclePauseAction.HideForExternalPicker
                    // Panels are hidden for every action except PreserveVisibleIme, which leaves
                    // the keyboard up.
                    when (action) {
                        ConversationLifecyclePauseAction.HideForChildRoute,
                        ConversationLifecyclePauseAction.HideForExternalPicker,
                        ConversationLifecyclePauseAction.ClearHiddenImeFocus -> hideInputPanels()
                        ConversationLifecyclePauseAction.PreserveVisibleIme -> Unit
                    }
                }
            }
            Lifecycle.Event.ON_RESUME -> {
                isConversationRouteResumed.value = true
                // A pending picker launch is cleared on resume, so a stale flag cannot steer a
                // later pause.
                externalPickerLaunchPending.value = false
                // Returns from a child route or a picker keep suppression on and hide panels
                // again; the other actions, and a resume with no stored action, turn suppression
                // off.
                when (lifecyclePauseAction.value) {
                    ConversationLifecyclePauseAction.PreserveVisibleIme,
                    ConversationLifecyclePauseAction.ClearHiddenImeFocus -> {
                        suppressKeyboardAutoScrollAfterReturn.value = false
                    }
                    ConversationLifecyclePauseAction.HideForChildRoute,
                    ConversationLifecyclePauseAction.HideForExternalPicker -> {
                        suppressKeyboardAutoScrollAfterReturn.value = true
                        hideInputPanels()
                    }
                    null -> suppressKeyboardAutoScrollAfterReturn.value = false
                }
                // Cleared so the next pause computes a fresh action.
                lifecyclePauseAction.value = null
            }
            else -> Unit
        }
    }
}
