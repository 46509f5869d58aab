package com.torlavel.social.model.conversation

/**
 * 当前发送请求的快照。
 */
data class ConversationOutgoingSendSnapshot(
    val content: ConversationContent,
    val replyTo: ConversationReplyRef?,
    val extra: ConversationMessageInputExtra?,
    val beforeSendSeq: Long?
)
