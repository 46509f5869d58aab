/*
 * Adapts the app's conversation operations to the Retrofit-backed SocialApi. Each gateway method
 * sends the caller's request unchanged to one SocialApi call and turns the reply into a Kotlin
 * Result through toConversationResult. The methods share no state beyond the api reference, so
 * calls can be made in any order. Three methods depart from the plain pass-through. Message
 * listing unwraps the page from its response. Recall sets its own timeout and awaits the call
 * explicitly. The settings update supplies a fallback result built from the request.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.BlackType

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
import com.torlavel.social.model.conversation.ConversationSettings
import com.torlavel.social.model.conversation.ConversationMessagePage
import com.torlavel.social.net.SocialApi
import retrofit2.await
import java.util.concurrent.TimeUnit

/**
 * The only state is api. Every method makes a single call with the caller's request, and none of
 * them retries or caches.
 */
class RetrofitConversationApiGateway(
    private val api: SocialApi,
) : ConversationApiGateway {
    override suspend fun enterConversation(
        request: EnterConversationRequest,
    ): Result<EnterConversationResponseData> = api.enterConversation(request).toConversationResult()

    override suspend fun forwardTaraNetAnswer(
        request: ForwardConversationTaraNetAnswerRequest,
    ): Result<ForwardConversationTaraNetAnswerResponseData> =
        api.forwardConversationTaraNetAnswer(request).toConversationResult()

    override suspend fun generateConversationMsgIds(
        request: GenerateConversationMsgIdsRequest,
    ): Result<GenerateConversationMsgIdsResponseData> = api.generateConversationMsgIds(request).toConversationResult()

    override suspend fun getConversationHome(
        request: GetConversationHomeRequest,
    ): Result<GetConversationHomeResponseData> = api.getConversationHome(request).toConversationResult()

    override suspend fun getConversationSettings(
        request: GetConversationSettingsRequest,
    ): Result<GetConversationSettingsResponseData> = api.getConversationSettings(request).toConversationResult()

    override suspend fun listConversationBoxItems(
        request: ListConversationBoxItemsRequest,
    ): Result<ListConversationBoxItemsResponseData> = api.listConversationBoxItems(request).toConversationResult()

    /**
     * Result.map runs only on success, where it keeps just the page field. A failure passes
     * through unchanged, so callers never see the response wrapper.
     */
    override suspend fun listConversationMessages(
        request: ListConversationMessagesRequest,
    ): Result<ConversationMessagePage> = api.listConversationMessages(request).toConversationResult().map { it.page }

    override suspend fun markConversationRead(
        request: MarkConversationReadRequest,
    ): Result<MarkConversationReadResponseData> = api.markConversationRead(request).toConversationResult()

    /**
     * Unlike the other methods, this one works with the Retrofit Call directly so it can set a
     * per-call limit before sending.
     */
    override suspend fun recallConversationMessage(
        request: RecallConversationMessageRequest,
    ): Result<RecallConversationMessageResponseData> {
        // The Call is kept in a variable rather than chained, because its timeout must be changed
        // before the call starts.
        val call = api.recallConversationMessage(request)
        // Call.timeout() bounds the whole call, including connecting, writing, reading and any
        // redirects. It must be set before await, which is what starts the call. The 30-second
        // limit applies only to recall requests.
        call.timeout().timeout(30, TimeUnit.SECONDS)
        // await suspends until a response arrives. It throws on a network failure or a non-2xx
        // status, so those cases leave this method as exceptions. Only a received body is passed
        // to toConversationResult.
        return call.await().toConversationResult()
    }

    override suspend fun shareConversation(
        request: ShareConversationRequest,
    ): Result<ShareConversationResponseData> = api.shareConversation(request).toConversationResult()

    override suspend fun updateConversationCardMessage(
        request: UpdateConversationCardMessageRequest,
    ): Result<UpdateConversationCardMessageResponseData> =
        api.updateConversationCardMessage(request).toConversationResult()

    /**
     * The trailing lambda is the fallback for an empty payload, so a successful update without
     * server data still yields settings for this session.
     */
    override suspend fun updateConversationSettings(
        request: UpdateConversationSettingsRequest,
    ): Result<UpdateConversationSettingsResponseData> =
        api.updateConversationSettings(request).toConversationResult {
            // When the server sends no payload, the result is built from the request: the session
            // ID and auto-reply flag are echoed back, and blackType is None because the server
            // sent none.
            UpdateConversationSettingsResponseData(
                settings = ConversationSettings(
                    sessionId = request.sessionId,
                    blackType = BlackType.None.value,
                    taraAutoReplyEnabled = request.taraAutoReplyEnabled,
                ),
            )
        }
}
