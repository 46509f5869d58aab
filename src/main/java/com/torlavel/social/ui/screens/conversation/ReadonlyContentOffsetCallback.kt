package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.geometry.Offset

/**
 * No-op callback that takes an Offset position and does nothing with it.
 */
private object ReadonlyContentOffsetCallback : (Offset) -> Unit {
    override fun invoke(offset: Offset) = Unit
}
