/*
 * Creates chat list messages locally and converts between API messages (ChatMsg), the intermediate
 * BaseChatMessage layer and list messages (BaseMessage). Incoming data flows ChatMsg →
 * BaseChatMessage.fromChatMsg → toBaseMessage. Outgoing data flows BaseMessage → toBaseChatMessage
 * → toChatMsg. Local factories stamp the current time in milliseconds and a random local id.
 * Converted messages keep their server id, and their time passes through toMillis.
 */
package com.torlavel.chat.chatkit

import com.torlavel.chat.entity.BaseChatMessage
import com.torlavel.chat.entity.ChatMsg
import com.torlavel.chat.entity.ChatMsgType
import com.torlavel.chat.entity.EmojiChatMessage
import com.torlavel.chat.entity.ImageChatMessage
import com.torlavel.chat.entity.ReplyMsg
import com.torlavel.chat.entity.SystemChatMessage
import com.torlavel.chat.entity.TextChatMessage
import com.torlavel.chat.entity.ToolChatMessage
import com.torlavel.chat.entity.ToolMsg
import com.torlavel.chat.entity.ToolType
import com.torlavel.chat_api.entity.BaseReplyMessage
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.chat_api.enums.TarotDirection
import com.torlavel.chat_api.enums.TarotSpreadType
import java.util.UUID

/**
 * 聊天消息工厂：创建本地消息，并在接口数据（ChatMsg）与列表消息（BaseMessage）之间转换
 */
object MessageFactory {

    /** 本地消息的临时 ID（以 local 开头，不用于加载历史） */
    private fun localId(): String = "local_" + UUID.randomUUID().toString().replace("-", "")

    /** 接口时间为秒时换算为毫秒 */
    private fun toMillis(time: Long): Long = if (time in 1 until 100_000_000_000L) time * 1000 else time

    /**
     * My own text starts in SENDING, so the list can show it before the server confirms it. A text
     * from the other side is created already in SUCCESS.
     */
    fun createTextMessage(
        content: String,
        isFromMe: Boolean,
        avatarUrl: String? = null,
        replyMessage: BaseReplyMessage? = null
    ): TextMessage = TextMessage(
        id = localId(),
        content = content,
        timestamp = System.currentTimeMillis(),
        isSent = isFromMe,
        avatar = avatarUrl,
        status = if (isFromMe) MessageStatus.SENDING else MessageStatus.SUCCESS,
        replyTo = replyMessage
    )

    /**
     * Same pattern as text, but my own image starts in UPLOADING while its file still has to reach
     * the server.
     */
    fun createImageMessage(
        imageUrl: String,
        isFromMe: Boolean,
        avatarUrl: String? = null,
        thumbnailUrl: String? = null
    ): ImageMessage = ImageMessage(
        id = localId(),
        imageUrl = imageUrl,
        timestamp = System.currentTimeMillis(),
        isSent = isFromMe,
        avatar = avatarUrl,
        status = if (isFromMe) MessageStatus.UPLOADING else MessageStatus.SUCCESS,
        thumbnailUrl = thumbnailUrl
    )

    /**
     * System messages carry no sender, avatar or status. showTime lets callers such as
     * createNoticeMessage hide the time.
     */
    fun createSystemMessage(
        content: String,
        type: SystemMessageType = SystemMessageType.NORMAL,
        showTime: Boolean = true
    ): SystemMessage = SystemMessage(
        id = localId(),
        content = content,
        timestamp = System.currentTimeMillis(),
        messageType = type,
        showTime = showTime
    )

    /** 通知类消息：系统提示，不显示时间，也不区分发送方 */
    fun createNoticeMessage(content: String, isFromMe: Boolean): BaseMessage =
        createSystemMessage(content, SystemMessageType.NORMAL, false)

    /** 接口消息 → 列表消息 */
    fun convertChatMsgs(chatMsgs: List<ChatMsg>): List<BaseMessage> = chatMsgs.map { fromChatMsg(it) }

    fun fromChatMsgs(chatMsgs: List<ChatMsg>): List<BaseMessage> = convertChatMsgs(chatMsgs)

    /**
     * Going through the BaseChatMessage layer makes toBaseMessage the single place that decides
     * which list message a ChatMsg becomes.
     */
    fun fromChatMsg(chatMsg: ChatMsg): BaseMessage = toBaseMessage(BaseChatMessage.fromChatMsg(chatMsg))

    /** 列表消息 → 接口消息 */
    fun toChatMsgs(messages: List<BaseMessage>): List<ChatMsg> = messages.map { it.toBaseChatMessage().toChatMsg() }

    /**
     * Avatar and status are not set here, so converted messages take the list types' defaults for
     * them.
     */
    fun toBaseMessage(message: BaseChatMessage): BaseMessage {
        // Applied once for every branch. A seconds value of 1_700_000_000 becomes
        // 1_700_000_000_000, a value already in milliseconds is kept, and 0 or a negative value is
        // left as it is.
        val timestamp = toMillis(message.createTime)
        // An emoji message becomes an ImageMessage showing the emoji URL, so toBaseChatMessage
        // later turns it into an ImageChatMessage. Any subtype not listed falls to else and shows
        // as an empty system message with the same id and time.
        return when (message) {
            is TextChatMessage -> TextMessage(
                id = message.id,
                content = message.content,
                timestamp = timestamp,
                isSent = message.isSent,
                replyTo = message.replyMsg?.let { toReplyMessage(it) }
            )
            is ImageChatMessage -> ImageMessage(
                id = message.id,
                imageUrl = message.imageUrl,
                timestamp = timestamp,
                isSent = message.isSent,
                thumbnailUrl = message.thumbnailUrl
            )
            is EmojiChatMessage -> ImageMessage(
                id = message.id,
                imageUrl = message.emoji.emojiUrl,
                timestamp = timestamp,
                isSent = message.isSent
            )
            is SystemChatMessage -> SystemMessage(
                id = message.id,
                content = message.content,
                timestamp = timestamp,
                messageType = message.systemMessageType
            )
            is ToolChatMessage -> toTarotMessage(message.id, message.toolMsg, timestamp, message.isSent)
            else -> SystemMessage(id = message.id, content = "", timestamp = timestamp)
        }
    }

    /**
     * Only the Image value of ChatMsgType gives an image reply; every other type, unknown ones
     * included, gives a text reply. A null content becomes an empty string.
     */
    private fun toReplyMessage(replyMsg: ReplyMsg): BaseReplyMessage =
        if (replyMsg.replyMsgType == ChatMsgType.Image.value) {
            ImageReplyMessage(id = replyMsg.replyMsgId, content = replyMsg.replyMsgContent.orEmpty())
        } else {
            TextReplyMessage(id = replyMsg.replyMsgId, content = replyMsg.replyMsgContent.orEmpty())
        }

    private fun toTarotMessage(id: String, toolMsg: ToolMsg, timestamp: Long, isSent: Boolean): BaseMessage {
        // An unknown or missing spread value shows the General description but leaves
        // selectedSpread null, so converting back writes a null tarotSpread rather than General.
        val spread = TarotSpreadType.values().firstOrNull { it.value == toolMsg.tarotSpread }
        // Each card's name serves as both key and name, and an unknown direction defaults to
        // Upright. A null card list stays null.
        return TarotMessage(
            id = id,
            spreadType = (spread ?: TarotSpreadType.General).description,
            spreadOptions = TarotSpreadType.values().map { it.description },
            selectedSpread = spread?.description,
            cards = toolMsg.tarotCards?.map { card ->
                TarotCard(
                    key = card.name,
                    name = card.name,
                    direction = TarotDirection.values().firstOrNull { it.value == card.direction } ?: TarotDirection.Upright
                )
            },
            toolName = toolMsg.toolName,
            toolCallId = toolMsg.toolCallId,
            tarotQuestion = toolMsg.tarotQuestion,
            timestamp = timestamp,
            isSent = isSent
        )
    }
}

/** 列表消息 → 基础数据消息 */
fun BaseMessage.toBaseChatMessage(): BaseChatMessage {
    val role = if (isSent) "user" else "assistant"
    // There is no else branch, so every BaseMessage subtype must be named here. The timestamp goes
    // back in milliseconds, which toMillis keeps unchanged on the way in. The spread is found
    // again by description, and the tool type is stored as the Tarot constant's ordinal.
    return when (this) {
        is TextMessage -> TextChatMessage(
            id = id,
            role = role,
            createTime = timestamp,
            isSent = isSent,
            content = content,
            replyMsg = replyTo?.let {
                // entryType is stored as the reply type that toReplyMessage compares with
                // ChatMsgType.Image.value when reading it back.
                ReplyMsg(replyMsgType = it.entryType, replyMsgId = it.id, replyMsgContent = it.content)
            }
        )
        is ImageMessage -> ImageChatMessage(
            id = id,
            role = role,
            createTime = timestamp,
            isSent = isSent,
            imageUrl = imageUrl,
            thumbnailUrl = thumbnailUrl
        )
        is TarotMessage -> ToolChatMessage(
            id = id,
            role = role,
            createTime = timestamp,
            isSent = isSent,
            toolMsg = ToolMsg(
                toolType = ToolType.Tarot.ordinal,
                toolName = toolName.orEmpty(),
                toolCallId = toolCallId.orEmpty(),
                tarotCards = cards?.map { com.torlavel.chat.entity.TarotCard(name = it.name, direction = it.direction.value) }?.toMutableList(),
                tarotQuestion = tarotQuestion,
                tarotSpread = TarotSpreadType.values().firstOrNull { it.description == selectedSpread }?.value
            )
        )
        is SystemMessage -> SystemChatMessage(
            id = id,
            createTime = timestamp,
            msgType = ChatMsgType.SystemText,
            content = content,
            systemMessageType = messageType
        )
        is InvalidMessage -> SystemChatMessage(
            id = id,
            createTime = timestamp,
            msgType = ChatMsgType.SystemText,
            content = content,
            systemMessageType = SystemMessageType.NORMAL
        )
    }
}
