package com.torlavel.social.data.conversation

/** Rechecks whether the expected Quick Emoji owner is still the current one. */
internal class QuickEmojiOwnerCheck(
    private val repository: ConversationRepository,
    private val expectedOwnerUserId: String
) {
    /**
     * Evaluated on each call, so a later invocation reflects any owner change since construction.
     */
    suspend operator fun invoke(): Boolean =
        repository.isQuickEmojiOwnerCurrent(expectedOwnerUserId)
}
