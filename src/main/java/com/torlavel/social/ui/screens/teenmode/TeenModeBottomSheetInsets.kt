package com.torlavel.social.ui.screens.teenmode

import androidx.compose.foundation.layout.WindowInsets

/**
 * Zero insets on every side, so the sheet adds no system padding.
 */
internal object TeenModeBottomSheetInsets : Function0<WindowInsets> {
    override fun invoke() = WindowInsets(0, 0, 0, 0)
}
