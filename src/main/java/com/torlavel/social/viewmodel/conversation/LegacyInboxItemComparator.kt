/*
 * Orders items by the wrapped comparator first, then breaks ties with legacyInboxItemId via
 * compareValues.
 */
package com.torlavel.social.viewmodel.conversation

import kotlin.comparisons.compareValues

class LegacyInboxItemComparator<T>(@JvmField val comparator: Comparator<in T>) : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        val byCreatedAt = comparator.compare(left, right)
        if (byCreatedAt != 0) return byCreatedAt
        // Only reached on a tie, and then both items must be ConversationLegacyHistoryEntry or the
        // cast throws.
        return compareValues(
            (left as ConversationLegacyHistoryEntry).legacyInboxItemId,
            (right as ConversationLegacyHistoryEntry).legacyInboxItemId
        )
    }
}
