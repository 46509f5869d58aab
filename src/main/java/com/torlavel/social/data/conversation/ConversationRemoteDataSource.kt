/*
 * Wraps a conversation API gateway so that each public method returns a Result instead of
 * throwing. Some methods validate or normalize the caller's request first and return a failed
 * Result straight away if that step throws. Others build the request from plain arguments inside
 * the guarded call. Every gateway call runs through safeGatewayCall, which turns thrown errors
 * into failures but rethrows cancellation. recallMessage also checks that the returned message
 * matches the request and is marked recalled.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessagePage
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.EnterConversationRequest
import com.torlavel.social.model.conversation.EnterConversationResponseData
import com.torlavel.social.model.conversation.ForwardConversationTaraNetAnswerRequest
import com.torlavel.social.model.conversation.ForwardConversationTaraNetAnswerResponseData
import com.torlavel.social.model.conversation.GenerateConversationMsgIdsRequest
import com.torlavel.social.model.conversation.GenerateConversationMsgIdsResponseData
import com.torlavel.social.model.conversation.GetConversationHomeRequest
import com.torlavel.social.model.conversation.GetConversationHomeResponseData
import com.torlavel.social.model.conversation.GetConversationSettingsRequest
import com.torlavel.social.model.conversation.GetConversationSettingsResponseData
import com.torlavel.social.model.conversation.ListConversationBoxItemsRequest
import com.torlavel.social.model.conversation.ListConversationBoxItemsResponseData
import com.torlavel.social.model.conversation.ListConversationMessagesRequest
import com.torlavel.social.model.conversation.MarkConversationReadRequest
import com.torlavel.social.model.conversation.MarkConversationReadResponseData
import com.torlavel.social.model.conversation.RecallConversationMessageRequest
import com.torlavel.social.model.conversation.ShareConversationRequest
import com.torlavel.social.model.conversation.ShareConversationResponseData
import com.torlavel.social.model.conversation.UpdateConversationCardMessageRequest
import com.torlavel.social.model.conversation.UpdateConversationCardMessageResponseData
import com.torlavel.social.model.conversation.UpdateConversationSettingsRequest
import com.torlavel.social.model.conversation.UpdateConversationSettingsResponseData
import com.torlavel.social.net.SocialRetrofit
import java.util.concurrent.CancellationException

/**
 * The gateway defaults to a Retrofit-backed one built on SocialRetrofit.apiService, and any other
 * ConversationApiGateway can be passed in instead.
 */
class ConversationRemoteDataSource(
    private val gateway: ConversationApiGateway = RetrofitConversationApiGateway(
        SocialRetrofit.apiService
    )
) {
    suspend fun getHome(
        cursor: String? = null,
        limit: Int? = null,
    ): Result<GetConversationHomeResponseData> {
        // The request is built outside safeGatewayCall, so if its constructor throws, that failure
        // is returned before the gateway is ever called.
        val request = runCatching {
            GetConversationHomeRequest(cursor = cursor, limit = limit)
        }.getOrElse { return Result.failure(it) }

        return safeGatewayCall { gateway.getConversationHome(request) }
    }

    /**
     * Nothing is checked locally here; the request goes to the gateway exactly as given.
     */
    suspend fun listMessages(request: ListConversationMessagesRequest): Result<ConversationMessagePage> {
        return safeGatewayCall { gateway.listConversationMessages(request) }
    }

    suspend fun enterConversation(request: EnterConversationRequest): Result<EnterConversationResponseData> {
        // Whatever requireValid returns, not the original request, is what gets sent, and a throw
        // from it ends the call with a failed Result.
        val requestWrapper = runCatching {
            request.requireValid()
        }.getOrElse { return Result.failure(it) }

        return safeGatewayCall { gateway.enterConversation(requestWrapper) }
    }

    suspend fun markRead(request: MarkConversationReadRequest): Result<MarkConversationReadResponseData> {
        // As in enterConversation, only the value returned by requireValid reaches the gateway.
        val validated = runCatching {
            request.requireValid()
        }.getOrElse { return Result.failure(it) }

        return safeGatewayCall { gateway.markConversationRead(validated) }
    }

    /**
     * The request is built inside the guarded block, so a throw from its constructor becomes a
     * failed Result just as a network error would.
     */
    suspend fun generateMsgIds(count: Int): Result<GenerateConversationMsgIdsResponseData> {
        return safeGatewayCall {
            gateway.generateConversationMsgIds(GenerateConversationMsgIdsRequest(count))
        }
    }

    /**
     * The optional arguments stay null when omitted and are handed to the request unchanged.
     */
    suspend fun forwardTaraNetAnswer(
        sourceSessionId: String,
        sourceMsgId: String,
        answerId: String,
        directChat: Boolean? = null,
        messageLimit: Int? = null,
    ): Result<ForwardConversationTaraNetAnswerResponseData> {
        return safeGatewayCall {
            gateway.forwardTaraNetAnswer(
                ForwardConversationTaraNetAnswerRequest(
                    sourceSessionId = sourceSessionId,
                    sourceMsgId = sourceMsgId,
                    answerId = answerId,
                    directChat = directChat,
                    messageLimit = messageLimit,
                )
            )
        }
    }

    suspend fun recallMessage(request: RecallConversationMessageRequest): Result<ConversationMessage> {
        return safeGatewayCall {
            // Validation runs inside safeGatewayCall here, so a throw from requireValid is caught
            // and returned as a failure.
            request.requireValid()
            // getOrThrow rethrows a gateway failure so the catch below turns it back into a failed
            // Result, and a null message becomes an IllegalStateException failure.
            val message = gateway.recallConversationMessage(request).getOrThrow().message
                ?: error("RecallConversationMessage returned no message")
            // check throws IllegalStateException on a mismatch: if the request names msgId "a" and
            // the response carries msgId "b", the call fails even though the gateway succeeded.
            check(message.sessionId == request.sessionId && message.msgId == request.msgId) {
                "RecallConversationMessage returned a mismatched message"
            }
            // A matching message that is not in the Recalled status is also treated as a failure
            // rather than returned.
            check(message.status == ConversationMessageStatus.Recalled) {
                "RecallConversationMessage returned a non-recalled message"
            }
            Result.success(message)
        }
    }

    suspend fun getSettings(sessionId: String): Result<GetConversationSettingsResponseData> {
        return safeGatewayCall {
            gateway.getConversationSettings(GetConversationSettingsRequest(sessionId))
        }
    }

    /**
     * The settings request is forwarded without local validation, unlike enterConversation and
     * markRead.
     */
    suspend fun updateSettings(request: UpdateConversationSettingsRequest): Result<UpdateConversationSettingsResponseData> {
        return safeGatewayCall {
            gateway.updateConversationSettings(request)
        }
    }

    suspend fun listBoxItems(
        boxItemId: String,
        cursor: String? = null,
        limit: Int? = null,
    ): Result<ListConversationBoxItemsResponseData> {
        return safeGatewayCall {
            gateway.listConversationBoxItems(
                ListConversationBoxItemsRequest(
                    boxItemId = boxItemId,
                    cursor = cursor,
                    limit = limit,
                )
            )
        }
    }

    suspend fun updateCardMessage(request: UpdateConversationCardMessageRequest): Result<UpdateConversationCardMessageResponseData> {
        return safeGatewayCall {
            gateway.updateConversationCardMessage(request)
        }
    }

    suspend fun shareConversation(request: ShareConversationRequest): Result<ShareConversationResponseData> {
        // The normalized copy is what gets sent, and a throw while normalizing returns a failure
        // without calling the gateway.
        val validated = runCatching { request.normalized() }.getOrElse { return Result.failure(it) }
        return safeGatewayCall {
            gateway.shareConversation(validated)
        }
    }

    // Turns thrown errors into a failed Result, but lets cancellation propagate.
    private suspend fun <T : Any> safeGatewayCall(
        block: suspend () -> Result<T>,
    ): Result<T> =
        try {
            // block already returns a Result, so a failure from the gateway passes through
            // unchanged; only thrown errors are wrapped.
            block()
        } catch (cause: CancellationException) {
            // Cancellation has to be rethrown because the Throwable catch below would otherwise
            // turn a cancelled coroutine into an ordinary failed Result.
            throw cause
        } catch (cause: Throwable) {
            Result.failure(cause)
        }
}
