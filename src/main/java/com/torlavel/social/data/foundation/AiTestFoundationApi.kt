/*
 * Wraps a FoundationApi and passes every call to it, except that the own-QR get-or-create call and
 * conversation search can be answered from fixture providers when fixtureEnabled is true. Both QR
 * calls and search first record a request on AiTestTimelineRecorder. A fixture decision can wait
 * for its delayMillis first. It then either returns a canned response or throws
 * IllegalStateException to act like a transport failure. A null decision goes on to the delegate.
 */
package com.torlavel.social.data.foundation

import com.android.basiclib.bean.BaseResponse
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.AiTestApiRecords
import com.torlavel.social.debug.AiTestApiEndpoint
import com.torlavel.social.debug.AiTestTimelineRecorder
import kotlinx.coroutines.delay

class AiTestFoundationApi(
    private val delegate: FoundationApi,
    private val searchFixtureProvider: AiTestSearchFixtureProvider,
    private val ownQrFixtureProvider: AiTestOwnQrFixtureProvider = AiTestOwnQrFixtureProvider { null },
    private val fixtureEnabled: Boolean = false,
) : FoundationApi {

    override suspend fun applyConversationInboxAction(
        request: ApplyConversationInboxActionRequestDto,
    ): BaseResponse<ApplyConversationInboxActionResponseDto> = delegate.applyConversationInboxAction(request)

    override suspend fun getOrCreateUserQrCode(
        request: GetOrCreateUserQrCodeRequestDto,
    ): BaseResponse<GetOrCreateUserQrCodeResponseDto> {
        AiTestApiRecords.recordRequest(AiTestApiEndpoint.QR_GET_OR_CREATE, AiTestTimelineRecorder)
        // The elvis applies to the whole if expression. When fixtures are off, or the provider
        // returns null, the request goes to the delegate. With fixtures off, the provider is never
        // asked.
        val decision = if (fixtureEnabled) {
            ownQrFixtureProvider.resolve()
        } else {
            null
        } ?: return delegate.getOrCreateUserQrCode(request)

        // Zero or negative delays skip the suspend entirely.
        if (decision.delayMillis > 0L) {
            delay(decision.delayMillis)
        }
        return when (decision) {
            is AiTestOwnQrFixtureDecision.Response -> decision.value
            is AiTestOwnQrFixtureDecision.TransportFailure -> throw IllegalStateException(decision.message)
        }
    }

    override suspend fun markConversationUnread(
        request: MarkConversationUnreadRequestDto,
    ): BaseResponse<MarkConversationUnreadResponseDto> = delegate.markConversationUnread(request)

    override suspend fun resolveUserQrCode(
        request: ResolveUserQrCodeRequestDto,
    ): BaseResponse<ResolveUserQrCodeResponseDto> {
        AiTestApiRecords.recordRequest(AiTestApiEndpoint.QR_RESOLVE, AiTestTimelineRecorder)
        return delegate.resolveUserQrCode(request)
    }

    override suspend fun searchConversation(
        request: SearchConversationRequestDto,
    ): BaseResponse<SearchConversationResponseDto> {
        val recorder = AiTestTimelineRecorder
        // The shape event is recorded only when recordRequest returns true. For example, scope 2
        // with limit 20 records search_contacts_paged, and scope 1 with a null limit records
        // search_other_unpaged.
        if (AiTestApiRecords.recordRequest(AiTestApiEndpoint.CONVERSATION_SEARCH, recorder)) {
            recorder.record(
                "api_request",
                "shape",
                "search_${if (request.scope == 2) "contacts" else "other"}_${if (request.limit != null) "paged" else "unpaged"}",
            )
        }
        val decision = if (fixtureEnabled) {
            searchFixtureProvider.resolve(request)
        } else {
            null
        } ?: return delegate.searchConversation(request)

        if (decision.delayMillis > 0L) {
            delay(decision.delayMillis)
        }
        // The when is exhaustive over the sealed decision type, so no else branch is needed.
        return when (decision) {
            is AiTestSearchFixtureDecision.Response -> decision.value
            is AiTestSearchFixtureDecision.TransportFailure -> throw IllegalStateException(decision.message)
        }
    }
}
