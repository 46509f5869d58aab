package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import java.util.Comparator
import kotlin.comparisons.compareValues

/**
 * Orders by seq alone; messages with equal seq compare as equal.
 */
private class MessagesInSegmentSeqComparator : Comparator<ConversationMessage> {
    override fun compare(a: ConversationMessage, b: ConversationMessage): Int {
        return compareValues(a.seq, b.seq)
    }
}
