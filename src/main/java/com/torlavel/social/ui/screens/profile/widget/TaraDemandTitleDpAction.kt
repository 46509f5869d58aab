/*
 * Ignores any Dp it receives, so every call does nothing.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.ui.unit.Dp

internal object TaraDemandTitleDpAction : (Dp) -> Unit {
    override fun invoke(p1: Dp) = Unit
}
