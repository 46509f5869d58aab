/*
 * Sorts index-tagged message previews on seq alone; the index plays no part in the ordering.
 */
package com.torlavel.social.model.conversation

import kotlin.collections.IndexedValue
import kotlin.comparisons.compareValues

// Orders indexed messages by seq, highest first.
class ConversationMessageSeqComparator<T> : Comparator<IndexedValue<MessagePreview>> {
        override fun compare(a: IndexedValue<MessagePreview>, b: IndexedValue<MessagePreview>): Int {
            // The arguments are swapped to give descending order. compareValues ranks null below
            // any value, so seq 9 comes before 5, and a null seq comes last.
            return compareValues(b.value.seq, a.value.seq)
        }
    }
