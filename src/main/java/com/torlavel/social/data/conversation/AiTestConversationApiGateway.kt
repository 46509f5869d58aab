/*
 * Wraps another ConversationApiGateway and, only when fixtureEnabled is true, lets injected
 * providers answer some calls with canned data or failures instead of the delegate. Each
 * intercepting method asks its failure provider first where one exists, then its fixture provider,
 * and forwards to the delegate when both give null. The home, read and share calls also record
 * each request to AiTestApiRecords with the timeline recorder whether or not fixtures are enabled,
 * and the read and share calls log a "shape" label built from request fields. Message-page and
 * share fixtures return a decision carrying an optional delay and either a response or a transport
 * failure. Every provider except the home fixture one defaults to a lambda returning null, so
 * leaving it out means that call is never intercepted.
 */
package com.torlavel.social.data.conversation

import com.android.cs_service.track.EntryType
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.AiTestApiRecords
import com.torlavel.social.debug.AiTestApiEndpoint
import com.torlavel.social.debug.AiTestTimelineRecorder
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

import kotlinx.coroutines.delay

// AI_TEST_BEGIN
class AiTestConversationApiGateway(
    private val delegate: ConversationApiGateway,
    private val fixtureProvider: ConversationHomeFixtureProvider,
    private val homeFailureProvider: ConversationHomeFailureProvider =
        ConversationHomeFailureProvider { null },
    private val enterFixtureProvider: ConversationEnterFixtureProvider =
        ConversationEnterFixtureProvider { null },
    private val enterFailureProvider: ConversationEnterFailureProvider =
        ConversationEnterFailureProvider { null },
    private val boxFixtureProvider: ConversationBoxItemsFixtureProvider =
        ConversationBoxItemsFixtureProvider { null },
    private val messagePageFixtureProvider: ConversationMessagePageFixtureProvider =
        ConversationMessagePageFixtureProvider { null },
    private val shareFixtureProvider: ConversationShareFixtureProvider =
        ConversationShareFixtureProvider { null },
    private val fixtureEnabled: Boolean = false
) : ConversationApiGateway {
    // AI_TEST_END

    override suspend fun getConversationHome(
        request: GetConversationHomeRequest
    ): Result<GetConversationHomeResponseData> {
        // AI_TEST_BEGIN
        AiTestApiRecords.recordRequest(AiTestApiEndpoint.CONVERSATION_HOME, AiTestTimelineRecorder)
        // The failure is checked before the fixture, so a configured home failure wins even when a
        // home fixture is also available; with fixtures disabled neither provider is queried.
        val failure = if (fixtureEnabled) homeFailureProvider.getHomeFailure() else null
        if (failure != null) {
            return Result.failure(failure)
        }
        // Reached only when no failure was injected; a null fixture falls through to the real
        // delegate call below.
        val fixtureResponse = if (fixtureEnabled) fixtureProvider.getHomeFixture() else null
        if (fixtureResponse != null) {
            return Result.success(fixtureResponse)
        }
        // AI_TEST_END
        return delegate.getConversationHome(request)
    }

    // Box items are not recorded, and the provider receives the request so it can return a fixture
    // for some requests and null for others, which then go to the delegate.
    override suspend fun listConversationBoxItems(
        request: ListConversationBoxItemsRequest
    ): Result<ListConversationBoxItemsResponseData> {
        // AI_TEST_BEGIN
        val fixtureResponse =
            if (fixtureEnabled) boxFixtureProvider.getBoxFixture(request) else null
        if (fixtureResponse != null) {
            return Result.success(fixtureResponse)
        }
        // AI_TEST_END
        return delegate.listConversationBoxItems(request)
    }

    override suspend fun getConversationSettings(
        request: GetConversationSettingsRequest
    ): Result<GetConversationSettingsResponseData> {
        // Never intercepted or recorded, even with fixtures enabled; the delegate's Result is
        // returned unchanged.
        return delegate.getConversationSettings(request)
    }

    override suspend fun enterConversation(
        request: EnterConversationRequest
    ): Result<EnterConversationResponseData> {
        // AI_TEST_BEGIN
        val failure =
            if (fixtureEnabled && request.openSpec != null) {
                enterFailureProvider.getEnterFailure()
            } else {
                null
            }
        if (failure != null) {
            return Result.failure(failure)
        }
        val fixtureResponse =
            if (fixtureEnabled) {
                enterFixtureProvider.getEnterFixture()
            } else {
                null
            }
        // A fixture is used only when matches(request) accepts this request; otherwise the
        // delegate answers even though a fixture exists.
        if (fixtureResponse != null && fixtureResponse.matches(request)) {
            return Result.success(fixtureResponse)
        }
        // AI_TEST_END
        return delegate.enterConversation(request)
    }

    override suspend fun updateConversationSettings(
        request: UpdateConversationSettingsRequest
    ): Result<UpdateConversationSettingsResponseData> {
        return delegate.updateConversationSettings(request)
    }

    override suspend fun markConversationRead(
        request: MarkConversationReadRequest
    ): Result<MarkConversationReadResponseData> {
        // AI_TEST_BEGIN
        val isFirstRequest =
            AiTestApiRecords.recordRequest(AiTestApiEndpoint.CONVERSATION_READ, AiTestTimelineRecorder)
        // The shape is logged only when recordRequest returns true, while the request itself
        // always goes on to the delegate unchanged.
        if (isFirstRequest) {
            AiTestTimelineRecorder.observeState(
                "api_request",
                "shape",
                when {
                    // Worked examples: itemId "a", blank sessionId and null readSeq gives
                    // read_item_only; itemId "a" with readSeq 5 gives read_invalid; blank itemId
                    // with sessionId "s" gives read_session_only whatever readSeq is; both ids set
                    // gives read_invalid.
                    !request.itemId.isNullOrBlank() &&
                        request.sessionId.isNullOrBlank() &&
                        request.readSeq == null -> "read_item_only"
                    request.itemId.isNullOrBlank() &&
                        !request.sessionId.isNullOrBlank() -> "read_session_only"
                    else -> "read_invalid"
                }
            )
        }
        // AI_TEST_END
        return delegate.markConversationRead(request)
    }

    override suspend fun listConversationMessages(
        request: ListConversationMessagesRequest
    ): Result<ConversationMessagePage> {
        // AI_TEST_BEGIN
        val fixtureDecision =
            if (fixtureEnabled) {
                // The provider turns the request into a decision, or null to let the delegate load
                // the page.
                messagePageFixtureProvider.resolve(request)
            } else {
                null
            }
        if (fixtureDecision != null) {
            // Only a positive delay suspends; zero or a negative value returns at once, and
            // because delay is a suspending call, cancelling the coroutine ends the wait.
            if (fixtureDecision.delayMillis > 0) {
                delay(fixtureDecision.delayMillis)
            }
            // This when has no else branch and is used as a value, so Response and
            // TransportFailure must be the only decision types; adding another subtype means
            // adding a branch here.
            return when (fixtureDecision) {
                is AiTestConversationMessagePageFixtureDecision.Response -> {
                    Result.success(fixtureDecision.value)
                }
                is AiTestConversationMessagePageFixtureDecision.TransportFailure -> {
                    // A simulated transport failure reaches callers as an IllegalStateException
                    // carrying the fixture's message, not as a response.
                    Result.failure(IllegalStateException(fixtureDecision.message))
                }
            }
        }
        // AI_TEST_END
        return delegate.listConversationMessages(request)
    }

    override suspend fun generateConversationMsgIds(
        request: GenerateConversationMsgIdsRequest
    ): Result<GenerateConversationMsgIdsResponseData> {
        return delegate.generateConversationMsgIds(request)
    }

    override suspend fun shareConversation(
        request: ShareConversationRequest
    ): Result<ShareConversationResponseData> {
        // AI_TEST_BEGIN
        AiTestApiRecords.recordRequest(AiTestApiEndpoint.CONVERSATION_SHARE, AiTestTimelineRecorder)
        // Unlike the read call, this label is logged on every share request. The entryType checks
        // run before the link check, so a task share that also has a link is labelled task.
        // Examples: the User entry type with note "hi" gives share_profile_note_present; an
        // unmatched entryType with a blank link and a null note gives share_note_note_absent.
        AiTestTimelineRecorder.observeState(
            "api_request",
            "shape",
            "share_" +
                when {
                    request.entryType == EntryType.UserDemand.value -> "task"
                    request.entryType == EntryType.User.value -> "profile"
                    request.entryType == EntryType.ActivityPage.value -> "activity"
                    !request.link.isNullOrBlank() -> "link"
                    else -> "note"
                } +
                "_note_" +
                if (request.note.isNullOrBlank()) "absent" else "present"
        )
        // Recording and the shape label happen above, before this check, so requests answered by a
        // fixture are still logged.
        val fixtureDecision =
            if (fixtureEnabled) {
                shareFixtureProvider.resolve(request)
            } else {
                null
            }
        if (fixtureDecision != null) {
            if (fixtureDecision.delayMillis > 0) {
                // Same delay rule as the message-page fixture: only a positive value waits.
                delay(fixtureDecision.delayMillis)
            }
            return when (fixtureDecision) {
                is AiTestConversationShareFixtureDecision.Response -> {
                    Result.success(fixtureDecision.value)
                }
                is AiTestConversationShareFixtureDecision.TransportFailure -> {
                    // The share transport failure is likewise wrapped in an IllegalStateException
                    // built from the fixture's message.
                    Result.failure(IllegalStateException(fixtureDecision.message))
                }
            }
        }
        // AI_TEST_END
        return delegate.shareConversation(request)
    }

    override suspend fun updateConversationCardMessage(
        request: UpdateConversationCardMessageRequest
    ): Result<UpdateConversationCardMessageResponseData> {
        // Card message updates, recalls and forwards below are passed straight through, with no
        // recording and no fixtures in any mode.
        return delegate.updateConversationCardMessage(request)
    }

    override suspend fun recallConversationMessage(
        request: RecallConversationMessageRequest
    ): Result<RecallConversationMessageResponseData> {
        return delegate.recallConversationMessage(request)
    }

    override suspend fun forwardTaraNetAnswer(
        request: ForwardConversationTaraNetAnswerRequest
    ): Result<ForwardConversationTaraNetAnswerResponseData> {
        // The delegate's success or failure Result is returned unchanged, just as for the other
        // passthrough calls.
        return delegate.forwardTaraNetAnswer(request)
    }
}
