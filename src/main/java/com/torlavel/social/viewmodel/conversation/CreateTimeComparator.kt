/*
 * Compares conversation messages by creation time only, for use in sorting.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

// Newest message first.
class CreateTimeComparator : Comparator<ConversationMessage> {
  override fun compare(left: ConversationMessage, right: ConversationMessage): Int {
    // Equal times return 0, so a stable sort keeps the original order of those messages.
    return compareValues(
      right.createTimeMs,
      left.createTimeMs,
    )
  }
}
