package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.torlavel.social.theme.ImeCompatibilityVerdictSnapshot
import com.torlavel.social.theme.awaitImeCompatibilityVerdict
import kotlinx.coroutines.flow.filterNotNull

private suspend fun awaitLatestVerdict(
  latestImeCompatibilityVerdict: State<ImeCompatibilityVerdictSnapshot?>,
) {
  // Waits for an IME compatibility verdict, giving up after 2.5 seconds; with no verdict at all
  // there is nothing to wait on.
  val sampleLatest = LatestVerdictSampler(latestImeCompatibilityVerdict)
  val initialVerdict = sampleLatest() ?: return
  awaitImeCompatibilityVerdict(
    snapshot = { sampleLatest() ?: initialVerdict },
    updates = snapshotFlow(LatestVerdictSnapshotReader(latestImeCompatibilityVerdict)).filterNotNull(),
    timeoutMillis = 2500L,
  )
}
