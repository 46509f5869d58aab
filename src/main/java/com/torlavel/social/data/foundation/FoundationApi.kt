/*
 * Suspending contract for foundation endpoints: getting or creating and resolving user QR codes,
 * searching conversations, applying inbox actions and marking a conversation unread. Every method
 * takes one request DTO and returns its response DTO wrapped in BaseResponse.
 */
package com.torlavel.social.data.foundation

import com.android.basiclib.bean.BaseResponse

interface FoundationApi {
    suspend fun getOrCreateUserQrCode(
        request: GetOrCreateUserQrCodeRequestDto,
    ): BaseResponse<GetOrCreateUserQrCodeResponseDto> {
        throw NotImplementedError()
    }

    suspend fun resolveUserQrCode(
        request: ResolveUserQrCodeRequestDto,
    ): BaseResponse<ResolveUserQrCodeResponseDto>

    suspend fun searchConversation(
        request: SearchConversationRequestDto,
    ): BaseResponse<SearchConversationResponseDto>

    suspend fun applyConversationInboxAction(
        request: ApplyConversationInboxActionRequestDto,
    ): BaseResponse<ApplyConversationInboxActionResponseDto>

    suspend fun markConversationUnread(
        request: MarkConversationUnreadRequestDto,
    ): BaseResponse<MarkConversationUnreadResponseDto>
}
