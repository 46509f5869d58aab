/*
 * Polls once per frame to decide why a held IME state may be released after resume. Each frame it
 * compares the Compose live IME inset, the system root IME inset and visibility, and the animation
 * source and target insets against the navigation bar height, plus the shared lifecycle state.
 * Hiding is returned at once. Visible and Hidden must repeat with the same Compose IME bottom on
 * two consecutive frames. The loop only returns a non-null reason, and it suspends one frame
 * between samples until one is found.
 */
package com.torlavel.social.ui.screens.conversation

import android.view.View
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.unit.Density
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.torlavel.social.ime.ConversationImeResumeReleaseReason
import com.torlavel.social.ime.ConversationLifecycleImeState
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.awaitImeReleaseReason(
    composeView: View,
    liveImeInsets: WindowInsets,
    density: Density,
    navigationBarBottomPx: Int,
    imeSourceInsets: WindowInsets,
    imeTargetInsets: WindowInsets,
    lifecycleImeState: MutableState<ConversationLifecycleImeState>,
): ConversationImeResumeReleaseReason? {
    // The first sample is taken only after a frame has been produced.
    withFrameNanos { }
    var previousSample: Pair<ConversationImeResumeReleaseReason?, Int>? = null
    var stableSamples = 0
    while (true) {
        val rootInsets = ViewCompat.getRootWindowInsets(composeView.rootView)
        val composeImeBottom = liveImeInsets.getBottom(density)
        val lifecycle = lifecycleImeState.value
        val hasWindowFocus = composeView.hasWindowFocus()
        val systemImeBottom = rootInsets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom
        val systemImeVisible = rootInsets?.isVisible(WindowInsetsCompat.Type.ime())
        val sourceImeBottom = imeSourceInsets.getBottom(density)
        val targetImeBottom = imeTargetInsets.getBottom(density)
        val hasObservedImeHeight = composeImeBottom > navigationBarBottomPx
        val reason = when {
            !hasWindowFocus -> null
            // Without root insets attached to the view, this frame gives no reason and resets the
            // stability count.
            systemImeBottom == null || systemImeVisible == null -> null
            // Hiding means a keyboard animation is running down toward the navigation bar after a
            // device lock. With a nav bar of 48, a source of 900, a target of 48 and a Compose
            // bottom of 400, the result is Hiding.
            lifecycle.deviceLockObserved &&
                sourceImeBottom > navigationBarBottomPx &&
                targetImeBottom <= navigationBarBottomPx &&
                composeImeBottom in
                    (navigationBarBottomPx + 1)..sourceImeBottom ->
                ConversationImeResumeReleaseReason.Hiding
            // Visible requires the Compose inset to agree exactly with the system IME height and
            // to rise above the navigation bar.
            systemImeVisible &&
                composeImeBottom > navigationBarBottomPx &&
                composeImeBottom == systemImeBottom ->
                ConversationImeResumeReleaseReason.Visible
            // Hidden requires that every observed height, including the animation target, is at or
            // below the navigation bar while the system reports the IME as not visible.
            lifecycle.deviceLockObserved &&
                !systemImeVisible &&
                !hasObservedImeHeight &&
                systemImeBottom <= navigationBarBottomPx &&
                targetImeBottom <= navigationBarBottomPx ->
                ConversationImeResumeReleaseReason.Hidden
            else -> null
        }
        if (reason == ConversationImeResumeReleaseReason.Hiding) return reason
        // Other reasons must repeat with the same IME bottom on two consecutive frames.
        val sample = reason to composeImeBottom
        // With a nav bar of 48, (Visible, 900) gives 1 and a second (Visible, 900) gives 2, which
        // returns. (Visible, 880) on the second frame restarts the count at 1, and null resets it
        // to 0.
        stableSamples = when {
            reason == null -> 0
            sample == previousSample -> stableSamples + 1
            else -> 1
        }
        if (stableSamples >= 2) return reason
        previousSample = sample
        withFrameNanos { }
    }
}
