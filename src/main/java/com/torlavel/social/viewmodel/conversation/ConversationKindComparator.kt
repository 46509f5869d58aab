/*
 * Orders legacy history entries only by their kind's enum declaration order, so entries of the
 * same kind compare equal with no tie-break.
 */
package com.torlavel.social.viewmodel.conversation

import java.util.Comparator

/** 按 kind 序数升序排列历史条目。 */
class ConversationKindComparator : Comparator<ConversationLegacyHistoryEntry> {
  override fun compare(
    a: ConversationLegacyHistoryEntry,
    b: ConversationLegacyHistoryEntry
  ): Int = compareValues(a.kind.ordinal, b.kind.ordinal)
}
