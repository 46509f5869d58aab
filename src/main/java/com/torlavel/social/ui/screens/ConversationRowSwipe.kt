package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.conversation.ConversationListItem
import com.torlavel.social.viewmodel.conversation.ConversationInboxMapper

/**
 * A home row can be swiped open only when it has the room item and target that its swipe actions
 * (mark read or unread, hide) are sent with.
 */
internal fun ConversationListItem.isSwipeable(): Boolean = ConversationInboxMapper.toInboxRow(this) != null
