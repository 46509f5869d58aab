/*
 * Reads the stored bottom edge of the input, in window pixels.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

private fun inputBottomInWindowPx(inputBottomInWindowPx: MutableState<Float>): Float =
    inputBottomInWindowPx.value
