/*
 * Resets the shared preview code to null each time this no-argument callback runs.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.MutableState

/** Clears the preview code. */
private class ClearPreviewCodeAction(private val previewCode: MutableState<String?>) :
  () -> Unit {
  override fun invoke() {
    previewCode.value = null
  }
}
