/*
 * Gives the current IME bottom inset, converted to pixels with the given density.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density

private fun imeTakeoverBottomPx(imeInsets: WindowInsets, density: Density): Int =
    imeInsets.getBottom(density)
