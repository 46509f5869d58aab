/*
 * Internal two-value state, Partial or Full, for the conversation detail panel.
 */
package com.torlavel.social.ui.screens.conversation

internal enum class ConversationDetailPanelState {
    Partial,
    Full,
}
