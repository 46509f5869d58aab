/*
 * Reports whether the IME bottom inset is positive in pixels. Zero means the IME occupies no
 * space.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density

private fun hasImeBottomInset(imeInsets: WindowInsets, density: Density): Boolean =
    imeInsets.getBottom(density) > 0
