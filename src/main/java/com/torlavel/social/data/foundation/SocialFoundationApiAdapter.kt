package com.torlavel.social.data.foundation

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.net.SocialApi

/**
 * Adapter that binds [FoundationApi] to [SocialApi].
 *
 * The adapter only forwards each request to [SocialApi] unchanged.
 */
public class SocialFoundationApiAdapter(
    private val api: SocialApi,
) : FoundationApi {
    override suspend fun markConversationUnread(
        request: MarkConversationUnreadRequestDto,
    ): BaseResponse<MarkConversationUnreadResponseDto> = api.markConversationUnread(request)

    override suspend fun applyConversationInboxAction(
        request: ApplyConversationInboxActionRequestDto,
    ): BaseResponse<ApplyConversationInboxActionResponseDto> = api.applyConversationInboxAction(request)

    override suspend fun searchConversation(
        request: SearchConversationRequestDto,
    ): BaseResponse<SearchConversationResponseDto> = api.searchConversation(request)

    override suspend fun getOrCreateUserQrCode(
        request: GetOrCreateUserQrCodeRequestDto,
    ): BaseResponse<GetOrCreateUserQrCodeResponseDto> = api.getOrCreateUserQrCode(request)

    override suspend fun resolveUserQrCode(
        request: ResolveUserQrCodeRequestDto,
    ): BaseResponse<ResolveUserQrCodeResponseDto> = api.resolveUserQrCode(request)
}
