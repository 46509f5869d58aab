package com.torlavel.social.ui.screens.message

import androidx.compose.runtime.Stable

/**
 * Two mutable viewport flags, each false until something sets it.
 */
@Stable
internal class ConversationViewportFlags {
    var scrollPending: Boolean = false
    var resetPending: Boolean = false
}
