package com.torlavel.social.theme

import com.torlavel.social.ime.ImeCompatibilityMode
import com.torlavel.social.ime.ImeCompatibilityTracker
import com.torlavel.social.ime.ImeEvent
import com.torlavel.social.ime.ImeWindowMode

/**
 * Decides the window's IME mode: a conversation surface that holds the window (between enter and
 * leave) with a Compatibility verdict gets the compatibility window; everything else stays edge to
 * edge. Only one owner holds the window at a time; the newest enter wins.
 */
class ImeWindowModeController internal constructor(
    private val onModeChanged: (ImeWindowMode) -> Unit,
) {
    var activeOwner: Any? = null
        private set

    private var verdict: ImeCompatibilityMode = ImeCompatibilityMode.Unknown
    private var appliedMode: ImeWindowMode = ImeWindowMode.EdgeToEdge

    fun enter(owner: Any, mode: ImeCompatibilityMode) {
        activeOwner = owner
        verdict = mode
        applyMode()
    }

    /** Releases the window when [owner] still holds it; a repeated leave does nothing. */
    fun leave(owner: Any) {
        if (activeOwner !== owner) return
        activeOwner = null
        verdict = ImeCompatibilityMode.Unknown
        applyMode()
    }

    fun onEvent(event: ImeEvent) {
        if (event is ImeEvent.VerdictChanged && activeOwner != null) {
            verdict = event.verdict
            applyMode()
        }
    }

    private fun applyMode() {
        val mode = if (activeOwner != null && verdict == ImeCompatibilityMode.Compatibility) {
            ImeWindowMode.ConversationCompatibility
        } else {
            ImeWindowMode.EdgeToEdge
        }
        if (mode != appliedMode) {
            appliedMode = mode
            onModeChanged(mode)
        }
    }
}

/**
 * The verdict to hand on once it is loaded and differs from the one the owner's tracker holds
 * (the tracker then holds it); null when there is nothing new.
 */
internal fun reconcileImeCompatibilityDeliveryState(
    tracker: ImeCompatibilityTracker,
    loaded: Boolean,
    mode: ImeCompatibilityMode,
): ImeCompatibilityMode? {
    if (!loaded || mode == tracker.currentMode) return null
    tracker.currentMode = mode
    tracker.pendingMode = mode
    return mode
}
