/*
 * Supplies the keyboard's bottom inset in pixels, read from the held insets on each call rather
 * than once at construction.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density

internal class EntitlementSheetImeBottom(
 val liveImeInsets : WindowInsets,
 val density : Density,
) : kotlin.Function0<kotlin.Int> {
  override fun invoke(): Int = liveImeInsets.getBottom(density)
}
