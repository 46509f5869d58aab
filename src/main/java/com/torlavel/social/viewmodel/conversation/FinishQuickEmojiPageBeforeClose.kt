/*
 * Saves the entry draft, then finishes the quick-emoji page, if there is one, through the
 * repository.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationQuickEmojiPageState

internal suspend fun ConversationDetailViewModel.finishQuickEmojiPageBeforeClose(page: ConversationQuickEmojiPageState?): Boolean? {
    saveEntryDraftBeforeClose()
    // With no page, returns null; the draft is still saved.
    val dispatchPage = page ?: return null
    return repository.finishQuickEmojiPage(dispatchPage).await()
}
