/*
 * Carries the alpha for a remote image and whether to show its loading overlay.
 */
package com.torlavel.social.ui.screens.conversation

internal data class ConversationImageRenderPlan(
    val remoteAlpha: Float,
    val showRemoteLoadingOverlay: Boolean
)
