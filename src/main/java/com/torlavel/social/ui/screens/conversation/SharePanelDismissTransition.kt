/*
 * Result of one dismiss step: the phase entered and the effect to run.
 */
package com.torlavel.social.ui.screens.conversation

internal data class SharePanelDismissTransition(
    val phase: SharePanelDismissPhase,
    val effect: SharePanelDismissEffect
)
