/*
 * Decides the IM3 upgrade prompt from one input, and keeps no other state.
 */
package com.torlavel.social.viewmodel.conversation

/** Whether the message tab shows the prompt that introduces the new (IM3) chats. */
data class ConversationUpgradePromptState(
    val shouldShowUpgradePrompt: Boolean = false,
) {
    /**
     * Both flags must hold: an eligible account that has not yet opened the tab gets false.
     */
    companion object {
        /** Shown to an eligible account once the user has opened the message tab. */
        fun evaluate(input: ConversationUpgradePromptInput): ConversationUpgradePromptState =
            ConversationUpgradePromptState(
                shouldShowUpgradePrompt = input.isIm3Eligible && input.isMessageTabClickedByUser,
            )
    }
}
