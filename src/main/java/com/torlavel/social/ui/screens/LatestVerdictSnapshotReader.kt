/*
 * Reads the latest IME compatibility verdict from Compose State. Used as a snapshotFlow block,
 * that read lets the flow emit each new value.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import com.torlavel.social.theme.ImeCompatibilityVerdictSnapshot

internal class LatestVerdictSnapshotReader(
  private val latestImeCompatibilityVerdict: State<ImeCompatibilityVerdictSnapshot?>,
) : () -> ImeCompatibilityVerdictSnapshot? {
  override fun invoke(): ImeCompatibilityVerdictSnapshot? = latestImeCompatibilityVerdict.value
}
