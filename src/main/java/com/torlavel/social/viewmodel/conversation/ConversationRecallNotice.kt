package com.torlavel.social.viewmodel.conversation

/**
 * Set on a message that is shown as recalled: the recall notice row takes the place of its bubble.
 */
data object ConversationRecallNotice
