/*
 * Shows the entitlement sheet only after waitForTaraSheetImeHidden returns, passing it visibility
 * and inset probes built from the given view, insets and density.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.withTimeout

/**
 * Waits up to 1500 ms for the keyboard to close before showing the Tara entitlement sheet.
 */
private suspend fun openTaraEntitlementSheet(
  rootImeBottomPx: () -> Int,
  navigationBarBottomPx: Int,
  liveImeInsets: WindowInsets,
  density: Density,
  composeView: android.view.View,
  showTaraEntitlementSheet: MutableState<Boolean>,
  openingTaraSheet: MutableState<Boolean>,
) {
  try {
    withTimeout(1500L) { waitForTaraSheetImeHidden(EntitlementSheetImeVisible(composeView), rootImeBottomPx, EntitlementSheetImeBottom(liveImeInsets, density), navigationBarBottomPx) }
    // Reached only if the wait finished within 1500 ms; a timeout throws
    // TimeoutCancellationException and skips this.
    showTaraEntitlementSheet.value = true
  } finally {
    // Runs on success, timeout or cancellation, so the opening flag never stays true afterwards.
    openingTaraSheet.value = false
  }
}
