package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

/** Masks an id for the logs (see maskId): "null" for a missing id, otherwise only its tail. */
internal fun maskSenderId(value: String?): String = maskId(value)

/** The highest seq of a page of messages, or null when none has a seq yet. */
internal fun List<ConversationMessage>.maxSeqInPage(): Long? = maxMessageSeq(this)
