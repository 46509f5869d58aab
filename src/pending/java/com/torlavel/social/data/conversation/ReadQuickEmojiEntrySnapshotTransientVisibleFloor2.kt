/*
 * Maps a message to its quick emoji visible floor.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationMessageEntity

/**
 * Stateless singleton; it converts quickEmojiBeforeSendSeq with toQuickEmojiVisibleFloor, and the
 * result may be null.
 */
private object ReadQuickEmojiEntrySnapshotTransientVisibleFloor2 : (ConversationMessageEntity) -> Long? {
    override fun invoke(it: ConversationMessageEntity): Long? =
        it.quickEmojiBeforeSendSeq.toQuickEmojiVisibleFloor()
}
