/*
 * Declares the suspending calls of the conversation service. Each call takes one request model and
 * returns a Kotlin Result wrapping that call's response data. The first six methods are abstract,
 * so every implementation must provide them. The last six have default bodies that return a failed
 * Result wrapping NotImplementedError, so an implementation may leave them out. For any call it
 * does not override, callers get that failure value instead of a thrown error, and they have to
 * check it.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessagePage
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
import com.torlavel.social.model.conversation.RecallConversationMessageResponseData
import com.torlavel.social.model.conversation.ShareConversationRequest
import com.torlavel.social.model.conversation.ShareConversationResponseData
import com.torlavel.social.model.conversation.UpdateConversationCardMessageRequest
import com.torlavel.social.model.conversation.UpdateConversationCardMessageResponseData
import com.torlavel.social.model.conversation.UpdateConversationSettingsRequest
import com.torlavel.social.model.conversation.UpdateConversationSettingsResponseData

/**
 * Raw Conversation service gateway.
 */
interface ConversationApiGateway {

    /**
     * Unlike every other call here, it yields a ConversationMessagePage directly rather than a
     * ResponseData model.
     */
    suspend fun listConversationMessages(
        request: ListConversationMessagesRequest
    ): Result<ConversationMessagePage>

    suspend fun generateConversationMsgIds(
        request: GenerateConversationMsgIdsRequest
    ): Result<GenerateConversationMsgIdsResponseData>

    suspend fun enterConversation(
        request: EnterConversationRequest
    ): Result<EnterConversationResponseData>

    suspend fun markConversationRead(
        request: MarkConversationReadRequest
    ): Result<MarkConversationReadResponseData>

    suspend fun getConversationHome(
        request: GetConversationHomeRequest
    ): Result<GetConversationHomeResponseData>

    suspend fun listConversationBoxItems(
        request: ListConversationBoxItemsRequest
    ): Result<ListConversationBoxItemsResponseData>

    /**
     * Unless an implementation overrides it, recall always fails with NotImplementedError, so
     * callers should treat failure as a possible outcome.
     */
    suspend fun recallConversationMessage(
        request: RecallConversationMessageRequest
    ): Result<RecallConversationMessageResponseData> =
        Result.failure(NotImplementedError())

    /**
     * By default this fails with NotImplementedError in the same way as recall.
     */
    suspend fun getConversationSettings(
        request: GetConversationSettingsRequest
    ): Result<GetConversationSettingsResponseData> =
        Result.failure(NotImplementedError())

    /**
     * Defaults to a failed Result. An implementation has to override it before settings can be
     * saved.
     */
    suspend fun updateConversationSettings(
        request: UpdateConversationSettingsRequest
    ): Result<UpdateConversationSettingsResponseData> =
        Result.failure(NotImplementedError())

    /**
     * Sharing fails with NotImplementedError unless an implementation overrides it.
     */
    suspend fun shareConversation(
        request: ShareConversationRequest
    ): Result<ShareConversationResponseData> =
        Result.failure(NotImplementedError())

    /**
     * Unless overridden, card message updates return a failed Result wrapping NotImplementedError.
     */
    suspend fun updateConversationCardMessage(
        request: UpdateConversationCardMessageRequest
    ): Result<UpdateConversationCardMessageResponseData> =
        Result.failure(NotImplementedError())

    /**
     * Defaults to failure, the same as the other optional calls above.
     */
    suspend fun forwardTaraNetAnswer(
        request: ForwardConversationTaraNetAnswerRequest
    ): Result<ForwardConversationTaraNetAnswerResponseData> =
        Result.failure(NotImplementedError())
}
