package com.torlavel.social.model.conversation

/**
 * Shared mappings of conversation messages: preview text of a content, ordering of preview
 * messages, and which side of the conversation a sender is on.
 */
object ConversationMappers {
    private val whitespace = Regex("\\s+")

    /** One line of preview text: runs of whitespace, line breaks included, become one space. */
    fun normalizePreviewText(text: String): String = text.replace(whitespace, " ")

    /** The preview line of a content; contents without text of their own give a label or "". */
    fun contentPreviewText(content: ConversationContent, currentUserId: String?): String = when (content) {
        is ConversationContent.ConversationText -> normalizePreviewText(content.text)
        is ConversationContent.ConversationImage -> "[图片消息]"
        is ConversationContent.ConversationEmoji -> "[表情消息]"
        is ConversationContent.ConversationConveyed -> normalizePreviewText(content.title.orEmpty())
        is ConversationContent.ConversationCard -> normalizePreviewText(content.taraActionText.orEmpty())
        ConversationContent.ConversationEmpty -> ""
    }

    /** The preview line of a preview message, or null when it has no text. */
    fun messagePreviewText(message: MessagePreview): String? =
        message.text.takeIf { it.isNotBlank() }?.let(::normalizePreviewText)

    /** Newest first, by sequence. */
    fun sortedMessages(messages: List<MessagePreview>): List<MessagePreview> =
        messages.sortedByDescending { it.seq }

    fun resolveSenderType(sender: ConversationSender): ConversationSenderType = sender.senderType

    fun resolveSenderKind(sender: ConversationSender): ConversationSenderKind = sender.kind

    /** Sets the sender's side as seen by [ownerUserId], using the session members for agents. */
    fun withResolvedSender(
        message: ConversationMessage,
        ownerUserId: String,
        members: List<ConversationMember>,
    ): ConversationMessage {
        val sender = message.sender
        val member = members.firstOrNull { it.memberId == sender.senderId }
        val kind = when {
            sender.senderType == ConversationSenderType.System -> ConversationSenderKind.System
            sender.senderId == ownerUserId -> ConversationSenderKind.Me
            sender.senderType == ConversationSenderType.Agent ->
                if (member?.ownerUserId == ownerUserId) ConversationSenderKind.MyTara else ConversationSenderKind.PeerTara
            sender.senderType == ConversationSenderType.User -> ConversationSenderKind.Peer
            else -> sender.kind
        }
        return message.copy(
            sender = sender.copy(kind = kind, displayName = sender.displayName ?: member?.displayName)
        )
    }
}
