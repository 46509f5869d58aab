package com.torlavel.social.viewmodel.conversation

/** Orders legacy history entries by their sort time. */
internal class SortTimeComparator<T> : Comparator<ConversationLegacyHistoryEntry> {
    override fun compare(
        o1: ConversationLegacyHistoryEntry,
        o2: ConversationLegacyHistoryEntry,
    ): Int = compareValues(o1.sortTimeMs, o2.sortTimeMs)
}
