/*
 * Builds a predicate that selects messages sent by one given user.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationMessageEntity
import com.torlavel.social.model.conversation.ConversationSenderType

/**
 * A message matches only when its sender type equals User's stored value and its sender id equals
 * owner.
 */
private fun readQuickEmojiEntrySnapshotTransientVisibleFloor1(
    owner: String,
): (ConversationMessageEntity) -> Boolean =
    { it.senderType == ConversationSenderType.User.value && it.senderId == owner }
