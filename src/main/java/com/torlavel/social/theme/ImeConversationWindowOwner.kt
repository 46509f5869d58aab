/*
 * Keeps a conversation surface registered as the IME window owner while it is composed and not
 * paused, and passes compatibility verdict changes to the controller while it holds the window. A
 * remembered identity token is passed to every enter and leave call. A lifecycle observer leaves
 * on pause and enters again on resume, and disposal always leaves. A separate effect reconciles
 * the verdict snapshot with the tracker and sends VerdictChanged only while this token is the
 * controller's active owner.
 */
package com.torlavel.social.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.torlavel.social.ime.ImeEvent
import com.torlavel.social.ime.ImeCompatibilityTracker

/**
 * Marks the current conversation surface as the sole IME window owner.
 */
internal val LocalImeConversationWindowOwner = staticCompositionLocalOf<Any> {
    // Reading the owner outside ImeConversationWindowOwner throws instead of producing a default
    // token.
    throw IllegalStateException("ImeConversationWindowOwner is not provided")
}

@Composable
internal fun ImeConversationWindowOwner(content: @Composable () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val imeWindowModeController = LocalImeWindowModeController.current
    val verdictSnapshot = LocalImeCompatibilityVerdict.current
    // The plain object serves only as an identity token; remember keeps it stable across
    // recompositions, so effects keyed on it do not restart.
    val owner = remember { Any() }
    // Built once per owner from the snapshot seen at first composition; later snapshot changes
    // reach it only through the reconciliation below.
    val entryVerdictPolicy = remember(owner) {
        ImeCompatibilityTracker(
            knownEntryForCurrentIme = verdictSnapshot.loaded,
            initialMode = verdictSnapshot.mode
        )
    }
    var ownerActive by remember(owner) { mutableStateOf(true) }

    DisposableEffect(imeWindowModeController, lifecycleOwner, owner) {
        // If composed while already resumed, an immediate pause is honoured; otherwise pauses are
        // ignored until the first ON_RESUME.
        var hasReachedResumed = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        var acquired = true

        imeWindowModeController.enter(owner, entryVerdictPolicy.entryMode)

        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    hasReachedResumed = true
                    if (!acquired) {
                        acquired = true
                        ownerActive = true
                        // Re-entry uses the tracker's current mode, which can differ from the
                        // entry mode after reconciliation has updated it.
                        imeWindowModeController.enter(owner, entryVerdictPolicy.currentMode)
                    }
                }

                Lifecycle.Event.ON_PAUSE -> {
                    // A pause is only honoured once this owner has been resumed.
                    if (hasReachedResumed && acquired) {
                        acquired = false
                        ownerActive = false
                        imeWindowModeController.leave(owner)
                    }
                }

                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            ownerActive = false
            imeWindowModeController.leave(owner)
        }
    }

    // Keying on ownerActive reruns reconciliation after a resume, so snapshot changes that arrived
    // while paused are delivered then.
    LaunchedEffect(imeWindowModeController, owner, ownerActive, verdictSnapshot.loaded, verdictSnapshot.mode) {
        if (!ownerActive) {
            return@LaunchedEffect
        }
        val update = reconcileImeCompatibilityDeliveryState(
            tracker = entryVerdictPolicy,
            loaded = verdictSnapshot.loaded,
            mode = verdictSnapshot.mode
        )
        // A null update is never sent, and the identity check keeps this verdict from reaching the
        // controller while a different owner holds the window.
        if (update != null && imeWindowModeController.activeOwner === owner) {
            imeWindowModeController.onEvent(ImeEvent.VerdictChanged(update))
        }
    }

    CompositionLocalProvider(
        LocalImeConversationWindowOwner provides owner,
        content = content
    )
}
