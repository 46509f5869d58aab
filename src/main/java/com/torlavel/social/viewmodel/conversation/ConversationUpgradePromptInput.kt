/*
 * Bundles two required flags, with no defaults, into one immutable input.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationUpgradePromptInput(
    val isMessageTabClickedByUser: Boolean,
    val isIm3Eligible: Boolean,
)
