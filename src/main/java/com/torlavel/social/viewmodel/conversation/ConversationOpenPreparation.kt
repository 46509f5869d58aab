/*
 * Pairs an open request with a prefetch snapshot that may be null.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationPrefetchSnapshot

data class ConversationOpenPreparation(
  val request: ConversationOpenRequest,
  val snapshot: ConversationPrefetchSnapshot?
)
