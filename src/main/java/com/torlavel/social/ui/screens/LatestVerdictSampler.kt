/*
 * Callable that returns the current value of a Compose State holding the latest IME compatibility
 * verdict, or null.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import com.torlavel.social.theme.ImeCompatibilityVerdictSnapshot

internal class LatestVerdictSampler(
  private val latestImeCompatibilityVerdict: State<ImeCompatibilityVerdictSnapshot?>,
) : () -> ImeCompatibilityVerdictSnapshot? {
  override fun invoke(): ImeCompatibilityVerdictSnapshot? = latestImeCompatibilityVerdict.value
}
