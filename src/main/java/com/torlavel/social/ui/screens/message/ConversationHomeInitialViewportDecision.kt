/*
 * Three states for how the conversation home's initial viewport is decided.
 */
package com.torlavel.social.ui.screens.message

import androidx.compose.runtime.Stable

@Stable
private enum class ConversationHomeInitialViewportDecision {
    Pending,
    Consumed,
    ResetToTop,
}
