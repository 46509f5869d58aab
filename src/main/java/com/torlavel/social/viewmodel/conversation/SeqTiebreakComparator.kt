package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

/** On a primary tie, orders by descending seq; messages without a seq sort last. */
internal class SeqTiebreakComparator(
    private val primaryComparator: Comparator<ConversationMessage>,
) : Comparator<ConversationMessage> {
    override fun compare(left: ConversationMessage, right: ConversationMessage): Int {
        val primary = primaryComparator.compare(left, right)
        if (primary != 0) return primary
        // Arguments are swapped for descending order; a null seq maps to Long.MIN_VALUE, so it
        // sorts after every real seq.
        return compareValues(right.seq ?: Long.MIN_VALUE, left.seq ?: Long.MIN_VALUE)
    }
}
