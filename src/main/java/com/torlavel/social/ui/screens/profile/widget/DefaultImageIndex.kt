/*
 * Supplies a fresh mutable int state starting at zero on each invocation.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object DefaultImageIndex : () -> MutableIntState {
    override fun invoke() = mutableIntStateOf(0)
}
