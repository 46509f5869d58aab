/*
 * Snapshots the stored quick-emoji clear sequence for an owner and session, or null when nothing
 * is stored.
 */
package com.torlavel.social.data.conversation

private suspend fun ConversationRepository.loadExistingQuickEmojiSnapshot(
    owner: String,
    session: String,
): ConversationQuickEmojiPageSnapshot {
    val state = conversationDao.getQuickEmojiState(owner, session)
    return ConversationQuickEmojiPageSnapshot(
        entryClearSeq = state?.clearSeq,
    )
}
