/*
 * Builds text, emoji and image conversation messages and novice-chat notices, wraps each in a JSON
 * envelope of a notice type plus a JSON-encoded body, and pushes it over the WebSocket. A message
 * send picks or reuses a message id, sanitizes any reply against the target's stored status, and
 * rechecks the caller's canSend guard before and between transport steps. When the first raw send
 * fails, one reconnect-and-retry follows, with the reconnect wait bounded by five seconds. Every
 * collaborator is an injected lambda; the secondary constructor wires them to the id manager, the
 * socket, the DAO, the fixture registry and the Android log.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.net.WebSocketClient
import kotlinx.coroutines.withTimeoutOrNull
import android.content.Context
import android.util.Log
import com.torlavel.social.data.local.dao.ConversationDao
import com.torlavel.social.manager.ConversationMsgIdManager
import com.torlavel.social.model.chat.NoviceChatType
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationJson
import com.torlavel.social.model.conversation.ConversationMessageInput
import com.torlavel.social.model.conversation.ConversationMessageInputExtra
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.ConversationMessageType
import com.torlavel.social.model.conversation.ConversationNoviceChatRequest
import com.torlavel.social.model.conversation.ConversationReplyRef
import com.torlavel.social.model.conversation.SendConversationMessageReq
import com.torlavel.social.net.NoticeType

/**
 * Bounds only the reconnect and the wait for an open connection; the send itself runs after the
 * timeout block has finished.
 */
private const val WEBSOCKET_RECONNECT_SEND_TIMEOUT_MS = 5_000L

/**
 * Returns true only if reconnecting and waiting for the open connection finish within the timeout,
 * canSend still holds afterwards, and sendMessage reports success; on timeout the block yields
 * null, which fails the == true check and skips canSend and the send.
 */
internal suspend fun WebSocketClient.sendAfterReconnect(
    payload: String,
    canSend: suspend () -> Boolean,
): Boolean =
    withTimeoutOrNull(WEBSOCKET_RECONNECT_SEND_TIMEOUT_MS) {
        reconnect(immediate = true)
        awaitCurrentConnectionOpen()
        true
    } == true &&
        canSend() &&
        sendMessage(payload)

/**
 * 会话消息发送：负责消息 ID 分配以及文本、表情、图片和新手引导消息的发送拼装。
 */
class ConversationMessageSender(
    private val msgIdProvider: suspend () -> Result<String>,
    private val rawSender: (String) -> Boolean,
    private val payloadRecorder: (String) -> Unit = {},
    private val logger: (String, String, Throwable?, Int) -> Unit = { _, _, _, _ -> },
    private val reconnectingSender: suspend (String, suspend () -> Boolean) -> Boolean = { _, _ -> false },
    private val fixtureMessageIdProvider: suspend () -> String? = { null },
    private val fixtureSender: suspend (String) -> Boolean? = { null },
    private val replyTargetStatusProvider: suspend (String, String) -> ConversationMessageStatus? = { _, _ -> null },
    private val replySafetyResolver: ConversationReplySafetyResolver = ConversationReplySafetyResolver(),
) {
    // Message ids come from the id manager, raw sends and reconnects go through the socket,
    // fixture ids, fixture sends and payload recording go through ConversationFixtureRegistry, and
    // logs go to Log.println with the stack trace appended when a throwable is given; the reply
    // status is the enum entry whose value matches the stored status, or null when nothing
    // matches.
    constructor(
        msgIdManager: ConversationMsgIdManager,
        webSocketClient: WebSocketClient,
        conversationDao: ConversationDao,
        context: Context,
    ) : this(
        msgIdProvider = { msgIdManager.getMsgId() },
        rawSender = webSocketClient::sendMessage,
        payloadRecorder = { payload -> ConversationFixtureRegistry.recordPayload(context, payload) },
        logger = { tag, message, throwable, priority ->
            Log.println(
                priority,
                tag,
                if (throwable == null) message else "$message\n${Log.getStackTraceString(throwable)}",
            )
        },
        reconnectingSender = { payload, canSend -> webSocketClient.sendAfterReconnect(payload, canSend) },
        fixtureMessageIdProvider = { ConversationFixtureRegistry.nextMessageId(context) },
        fixtureSender = { payload -> ConversationFixtureRegistry.handleSend(context, payload) },
        replyTargetStatusProvider = { sessionId, replyToId ->
            conversationDao.getMessageById(sessionId, replyToId)?.status
                ?.let { value -> ConversationMessageStatus.entries.firstOrNull { it.value == value } }
        },
    )

    // One Gson instance encodes both the inner request body and the outer envelope.
    private val gson = ConversationJson.buildGson()

    // Reuses the caller's id, so no new id is allocated; a blank id fails at once instead of
    // reaching sendContent, where a blank id would fall through to fixture or fresh allocation.
    suspend fun resendMessage(
        sessionId: String,
        msgId: String,
        messageType: ConversationMessageType,
        content: ConversationContent,
        replyTo: ConversationReplyRef? = null,
        extra: ConversationMessageInputExtra? = null,
        canSend: suspend () -> Boolean = { true },
        onSendAttempt: (suspend () -> Unit)? = null,
    ): Result<String> {
        if (msgId.isBlank()) {
            return Result.failure(IllegalArgumentException("msgId is blank"))
        }
        return sendContent(
            sessionId = sessionId,
            messageType = messageType,
            content = content,
            replyTo = replyTo,
            extra = extra,
            existingMsgId = msgId,
            canSend = canSend,
            onSendAttempt = onSendAttempt,
        )
    }

    // Takes an id straight from the provider and skips the fixture id source that sendContent
    // consults first.
    suspend fun nextMessageId(): Result<String> = msgIdProvider()

    // A reply that is not a chat-message reply is sanitized without a status lookup; for a
    // chat-message reply the target's status is fetched, and a lookup that throws is treated the
    // same as an unknown status, which is null.
    suspend fun sanitizeReply(sessionId: String, replyTo: ConversationReplyRef?): ConversationReplyRef? {
        if (replyTo == null) return null
        if (!replySafetyResolver.isChatMessageReply(replyTo)) {
            return replySafetyResolver.sanitize(replyTo, targetStatus = null)
        }
        val targetStatus = runCatching {
            replyTargetStatusProvider(sessionId, replyTo.targetId)
        }.getOrNull()
        return replySafetyResolver.sanitize(replyTo, targetStatus)
    }

    // Steps run in this order: guard check, reply sanitizing, id choice, request build, send. The
    // id is a non-blank existing id, else a non-blank fixture id, else a freshly allocated one.
    // For example, existingMsgId "" with a fixture provider returning null falls through to
    // msgIdProvider, and a failure there is logged and returned.
    private suspend fun sendContent(
        sessionId: String,
        messageType: ConversationMessageType,
        content: ConversationContent,
        replyTo: ConversationReplyRef? = null,
        extra: ConversationMessageInputExtra? = null,
        existingMsgId: String? = null,
        canSend: suspend () -> Boolean,
        onSendAttempt: (suspend () -> Unit)?,
    ): Result<String> {
        // Checked before any id is allocated, so a guard that is already false consumes no id and
        // yields the account-scope exception rather than a transport failure.
        if (!canSend()) return Result.failure(ConversationAccountScopeChangedException())
        val sanitizedReplyTo = sanitizeReply(sessionId, replyTo)

        val reusableMsgId = existingMsgId?.takeIf { it.isNotBlank() }
        val fixtureMsgId = reusableMsgId ?: fixtureMessageIdProvider()?.takeIf { it.isNotBlank() }
        val msgId = fixtureMsgId ?: msgIdProvider().getOrElse { throwable ->
            logger(
                TAG,
                "sendContent failed reason=allocateMsgId type=$messageType",
                throwable,
                Log.ERROR,
            )
            return Result.failure(throwable)
        }
        val shortSessionId = sessionId.shortLogId()
        val shortMsgId = msgId.shortLogId()
        // hasReply reflects the caller's replyTo before sanitizing, and reuseMsgId is true only
        // for a caller-supplied id, not for a fixture id.
        logger(
            TAG,
            "sendContent start sessionId=$shortSessionId" +
                " msgId=$shortMsgId type=$messageType hasReply=${replyTo != null}" +
                " hasMemoryStatus=${extra?.memoryStatus != null}" +
                " hasSuperpower=${extra?.superpower != null} reuseMsgId=${!reusableMsgId.isNullOrBlank()}",
            null,
            Log.INFO,
        )

        val request = SendConversationMessageReq(
            sessionId = sessionId,
            msgId = msgId,
            message = ConversationMessageInput(
                type = messageType,
                content = content,
                reply = sanitizedReplyTo,
                extra = extra,
            ),
        )
        // The body is a JSON string placed inside the envelope, so the request ends up encoded
        // twice: once on its own and once as a quoted string value of the outer object.
        val payload = gson.toJson(
            mapOf(
                "notice_type" to NoticeType.ConversationMessageSend.value,
                "body" to gson.toJson(request),
            )
        )
        // The payload is recorded only after a successful send; the returned id is the one
        // actually used, which for a resend equals the supplied id.
        if (sendConversationPayload(payload, canSend, onSendAttempt)) {
            payloadRecorder(payload)
            logger(
                TAG,
                "sendContent success sessionId=${sessionId.shortLogId()} msgId=${msgId.shortLogId()} type=$messageType",
                null,
                Log.INFO,
            )
            return Result.success(msgId)
        }
        logger(
            TAG,
            "sendContent failed sessionId=${sessionId.shortLogId()} msgId=${msgId.shortLogId()} type=$messageType",
            null,
            Log.ERROR,
        )
        // Every unsuccessful transport outcome ends here, including canSend turning false partway
        // through the send, so the caller receives this generic exception rather than the
        // account-scope one.
        return Result.failure(IllegalStateException("Failed to send conversation message through WebSocket"))
    }

    // A non-null fixture result replaces the socket entirely; otherwise there is one raw send and,
    // when it returns false, a single reconnect retry. canSend is checked before the fixture call,
    // before the raw send, and again inside the retry after reconnecting, since the guard can
    // change across each suspension point.
    private suspend fun sendConversationPayload(
        payload: String,
        canSend: suspend () -> Boolean,
        onSendAttempt: (suspend () -> Unit)?,
    ): Boolean {
        if (!canSend()) return false
        val fixtureSendResult = fixtureSender(payload)
        if (fixtureSendResult != null) {
            onSendAttempt?.invoke()
            return fixtureSendResult
        }
        if (!canSend()) return false

        // onSendAttempt runs once as soon as a raw send has been tried, whether it returns or
        // throws; on a throw the callback runs first and the exception is then rethrown to the
        // caller.
        val initialSendSucceeded = try {
            rawSender(payload)
        } catch (throwable: Throwable) {
            onSendAttempt?.invoke()
            throw throwable
        }
        onSendAttempt?.invoke()
        // The reconnect retry below does not call onSendAttempt a second time.
        if (initialSendSucceeded) return true

        logger(
            TAG,
            "sendContent initialSendFailed action=waitReconnectAndRetry",
            null,
            Log.WARN,
        )
        return reconnectingSender(payload, canSend)
    }

    // When no explicit extra is given, extra is built from memoryStatus alone, with superpower
    // fixed to null; quickReply travels inside the emoji content rather than in extra.
    suspend fun sendEmoji(
        sessionId: String,
        emojiId: String,
        name: String? = null,
        emojiUrl: String? = null,
        replyTo: ConversationReplyRef? = null,
        memoryStatus: Int? = null,
        existingMsgId: String? = null,
        quickReply: Boolean = false,
        extra: ConversationMessageInputExtra? = null,
        canSend: suspend () -> Boolean = { true },
        onSendAttempt: (suspend () -> Unit)? = null,
    ): Result<String> = sendContent(
        sessionId = sessionId,
        messageType = ConversationMessageType.Emoji,
        content = ConversationContent.ConversationEmoji(
            emojiId = emojiId,
            name = name,
            emojiUrl = emojiUrl,
            quickReply = quickReply,
        ),
        replyTo = replyTo,
        extra = extra ?: conversationMessageExtra(
            superpower = null,
            memoryStatus = memoryStatus,
        ),
        existingMsgId = existingMsgId,
        canSend = canSend,
        onSendAttempt = onSendAttempt,
    )

    // A blank imageId fails before the guard check and id allocation; imageUrl is passed through
    // without any check here.
    suspend fun sendImage(
        sessionId: String,
        imageId: String,
        imageUrl: String,
        thumbUrl: String? = null,
        width: Int = 0,
        height: Int = 0,
        replyTo: ConversationReplyRef? = null,
        existingMsgId: String? = null,
        memoryStatus: Int? = null,
        extra: ConversationMessageInputExtra? = null,
        canSend: suspend () -> Boolean = { true },
        onSendAttempt: (suspend () -> Unit)? = null,
    ): Result<String> {
        // Only imageId is validated, so an image with a blank URL but a valid id still proceeds to
        // send.
        if (imageId.isBlank()) {
            return Result.failure(IllegalArgumentException("imageId is blank"))
        }
        return sendContent(
            sessionId = sessionId,
            messageType = ConversationMessageType.Image,
            content = ConversationContent.ConversationImage(
                imageUrl = imageUrl,
                thumbUrl = thumbUrl,
                width = width,
                height = height,
                imageId = imageId,
            ),
            replyTo = replyTo,
            extra = extra ?: conversationMessageExtra(
                superpower = null,
                memoryStatus = memoryStatus,
            ),
            existingMsgId = existingMsgId,
            canSend = canSend,
            onSendAttempt = onSendAttempt,
        )
    }

    // Novice intros do not suspend and send once through rawSender, without canSend, fixtures,
    // payload recording or reconnect retry; this one targets a session.
    fun sendNoviceCrossChatIntro(sessionId: String): Result<Unit> =
        sendNoviceChat(
            sessionId = sessionId,
            agentId = null,
            type = NoviceChatType.CrossChatIntro.value,
            logName = "sendNoviceCrossChatIntro",
        )

    // Targets an agent instead of a session, and the session id is left out of the request.
    fun sendNoviceTaraNetSearchIntro(agentId: String): Result<Unit> =
        sendNoviceChat(
            sessionId = null,
            agentId = agentId,
            type = NoviceChatType.SearchTaraNetBar.value,
            logName = "sendNoviceTaraNetSearchIntro",
        )

    // An explicit extra wins and superpower and memoryStatus are then ignored; otherwise extra is
    // built from those two values.
    suspend fun sendText(
        sessionId: String,
        text: String,
        replyTo: ConversationReplyRef? = null,
        superpower: Int? = null,
        memoryStatus: Int? = null,
        existingMsgId: String? = null,
        extra: ConversationMessageInputExtra? = null,
        canSend: suspend () -> Boolean = { true },
        onSendAttempt: (suspend () -> Unit)? = null,
    ): Result<String> = sendContent(
        sessionId = sessionId,
        messageType = ConversationMessageType.Text,
        content = ConversationContent.ConversationText(text = text),
        replyTo = replyTo,
        extra = extra ?: conversationMessageExtra(
            superpower = superpower,
            memoryStatus = memoryStatus,
        ),
        existingMsgId = existingMsgId,
        canSend = canSend,
        onSendAttempt = onSendAttempt,
    )

    // Returns null when both values are null so the request carries no extra object; otherwise
    // both are copied as given, nulls included.
    private fun conversationMessageExtra(
        superpower: Int?,
        memoryStatus: Int?,
    ): ConversationMessageInputExtra? {
        if (superpower == null && memoryStatus == null) return null
        return ConversationMessageInputExtra(
            memoryStatus = memoryStatus,
            superpower = superpower,
        )
    }

    private fun sendNoviceChat(
        sessionId: String?,
        agentId: String?,
        type: Int,
        logName: String,
    ): Result<Unit> {
        // Blank ids count as absent before the check below, so sessionId "" with agentId "a1" is a
        // valid agent target, while two non-blank ids or two blank ids both fail.
        val normalizedSessionId = sessionId?.takeIf { it.isNotBlank() }
        val normalizedAgentId = agentId?.takeIf { it.isNotBlank() }
        // Exactly one target must be given.
        if ((normalizedSessionId == null) == (normalizedAgentId == null)) {
            logger(TAG, "$logName skip reason=invalidTarget", null, Log.WARN)
            return Result.failure(IllegalArgumentException("Novice chat requires exactly one of sessionId or agentId"))
        }

        // requireNotNull cannot fail here, because the check above guarantees an agent id whenever
        // the session id is null.
        val targetId = normalizedSessionId ?: requireNotNull(normalizedAgentId)
        val request = ConversationNoviceChatRequest(
            agentId = normalizedAgentId,
            sessionId = normalizedSessionId,
            type = type,
        )
        val envelope = mapOf(
            "notice_type" to NoticeType.NoviceChat.value,
            "body" to gson.toJson(request),
        )
        logger(TAG, "$logName start targetId=${targetId.shortLogId()} type=$type", null, Log.INFO)
        if (rawSender(gson.toJson(envelope))) {
            logger(TAG, "$logName success targetId=${targetId.shortLogId()} type=$type", null, Log.INFO)
            return Result.success(Unit)
        }

        logger(TAG, "$logName failed targetId=${targetId.shortLogId()} type=$type", null, Log.ERROR)
        return Result.failure(IllegalStateException("Failed to send novice chat through WebSocket"))
    }

    private companion object {
        const val TAG = "ConversationMessageSender"
    }
}
