package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable

// Slot content that renders nothing.
internal val emptyInputComponentsContent: @Composable () -> Unit = {
}
