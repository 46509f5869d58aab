package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.torlavel.social.theme.ImeCompatibilityVerdictSnapshot
import com.torlavel.social.theme.awaitImeCompatibilityVerdict

private suspend fun awaitLatestVerdict(
  latestImeCompatibilityVerdict: State<ImeCompatibilityVerdictSnapshot?>,
) {
  // Waits for an IME compatibility verdict, giving up after 2.5 seconds.
  awaitImeCompatibilityVerdict(
    sampleLatest = LatestVerdictSampler(latestImeCompatibilityVerdict),
    verdicts = snapshotFlow(LatestVerdictSnapshotReader(latestImeCompatibilityVerdict)),
    timeoutMs = 2500L,
  )
}
