package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationListItem

// Highest top weight first; a missing weight counts as zero.
class TopWeightComparator : Comparator<ConversationListItem> {
  override fun compare(
    left: ConversationListItem,
    right: ConversationListItem,
  ): Int {
    // For example, weights 5, null and 2 sort as 5, 2, null; ties keep their input order under a
    // stable sort.
    return compareValues(
      right.inbox.topWeight ?: 0,
      left.inbox.topWeight ?: 0,
    )
  }
}
