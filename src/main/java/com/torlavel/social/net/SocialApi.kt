/*
 * Declares the Retrofit contract for the backend's user, tara, community and notice services.
 * Retrofit generates the implementation, so each method here is exactly one HTTP request. Every
 * endpoint is a POST on a path that starts with a slash, so Retrofit resolves it against the host
 * of the configured base URL and drops any path segment that URL carries. Most methods are suspend
 * functions that take at most one @Body object and return BaseResponse<T>, with Unit where only
 * the envelope matters. Three methods return a Retrofit Call instead, two of them streaming raw
 * event-stream bodies, and one method uploads a multipart form.
 */
package com.torlavel.social.net

import com.torlavel.social.model.feedback.ReportOptionListResp
import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.autoconnect.AcceptAutoConnectApiRequest
import com.torlavel.social.autoconnect.AutoConnectStreamApiRequest
import com.torlavel.social.autoconnect.StopAutoConnectApiRequest
import com.torlavel.social.data.foundation.ApplyConversationInboxActionRequestDto
import com.torlavel.social.data.foundation.ApplyConversationInboxActionResponseDto
import com.torlavel.social.data.foundation.GetOrCreateUserQrCodeRequestDto
import com.torlavel.social.data.foundation.GetOrCreateUserQrCodeResponseDto
import com.torlavel.social.data.foundation.MarkConversationUnreadRequestDto
import com.torlavel.social.data.foundation.MarkConversationUnreadResponseDto
import com.torlavel.social.data.foundation.ResolveUserQrCodeRequestDto
import com.torlavel.social.data.foundation.ResolveUserQrCodeResponseDto
import com.torlavel.social.data.foundation.SearchConversationRequestDto
import com.torlavel.social.data.foundation.SearchConversationResponseDto
import com.torlavel.social.data.interaction.GetMomentRequestDto
import com.torlavel.social.data.interaction.GetMomentResponseDataDto
import com.torlavel.social.data.interaction.ListInteractionNotificationsResponseDataDto
import com.torlavel.social.data.interaction.ListNotificationsRequestDto
import com.torlavel.social.data.interaction.ListSystemNotificationsResponseDataDto
import com.torlavel.social.model.AgentConfigOptionsRequest
import com.torlavel.social.model.AgentConfigOptionsResp
import com.torlavel.social.model.AgentConfigResp
import com.torlavel.social.model.BatchUpdateUserSkillRequest
import com.torlavel.social.model.BlockMomentFeedUserRequest
import com.torlavel.social.model.CheckMomentRequest
import com.torlavel.social.model.CheckMomentResp
import com.torlavel.social.model.CreateMomentRequest
import com.torlavel.social.model.CreateMomentResp
import com.torlavel.social.model.DeleteMomentRequest
import com.torlavel.social.model.DeviceActivationData
import com.torlavel.social.model.DeviceActivationRequest
import com.torlavel.social.model.DispatchTaraRequest
import com.torlavel.social.model.DispatchTaraRespData
import com.torlavel.social.model.FeedbackRequest
import com.torlavel.social.model.FinishGuideRequest
import com.torlavel.social.model.GenerateUserDemandPromptRequest
import com.torlavel.social.model.GetRemainEntitlementRequest
import com.torlavel.social.model.GetSkillCardRequest
import com.torlavel.social.model.GetSkillCardResp
import com.torlavel.social.model.GetSkillIconsRequest
import com.torlavel.social.model.GetSkillListRequest
import com.torlavel.social.model.GetSkillListResp
import com.torlavel.social.model.GetUserDemandRequest
import com.torlavel.social.model.GuidePresetRequest
import com.torlavel.social.model.GuidePresetRespData
import com.torlavel.social.model.ListMomentFeedRequest
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.ListMomentRequest
import com.torlavel.social.model.ListMomentResp
import com.torlavel.social.model.ListOsRequest
import com.torlavel.social.model.ListOsResponse
import com.torlavel.social.model.ListStateOptionResp
import com.torlavel.social.model.ListTaraObservationRequest
import com.torlavel.social.model.ListTaraObservationRespData
import com.torlavel.social.model.LoginRequest
import com.torlavel.social.model.MarkMomentFeedSeenRequest
import com.torlavel.social.model.MarkMomentFeedSeenRespData
import com.torlavel.social.model.MomentFeedStateRequest
import com.torlavel.social.model.MomentFeedStateRespData
import com.torlavel.social.model.OperateTaraObservationRequest
import com.torlavel.social.model.ParseUserProfileRequest
import com.torlavel.social.model.ParseUserProfileResponse
import com.torlavel.social.model.ParseUserSkillRequest
import com.torlavel.social.model.ParseUserSkillResp
import com.torlavel.social.model.RecommendDemandFeedReq
import com.torlavel.social.model.RecommendDemandFeedRespData
import com.torlavel.social.model.RecommendDemandsResp
import com.torlavel.social.model.RecommendUserResp
import com.torlavel.social.model.RecommendUsersRequest
import com.torlavel.social.model.ReferralWrapResponse
import com.torlavel.social.model.RefreshTokenRequest
import com.torlavel.social.model.RemainEntitlementResp
import com.torlavel.social.model.ReportBehaviorRequest
import com.torlavel.social.model.ReportStatisticRequest
import com.torlavel.social.model.SendSmsCodeRequest
import com.torlavel.social.model.SessionConfigRequest
import com.torlavel.social.model.SessionConfigResp
import com.torlavel.social.model.SkillIconResp
import com.torlavel.social.model.TeenModeRequest
import com.torlavel.social.model.UpdateAgentConfigRequest
import com.torlavel.social.model.UpdateDemandRequest
import com.torlavel.social.model.UpdateMomentRequest
import com.torlavel.social.model.UpdateSkillCardRequest
import com.torlavel.social.model.UpdateSkillSuggestionRequest
import com.torlavel.social.model.UpdateSkillSuggestionRespData
import com.torlavel.social.model.UpdateTitleSuggestionRequest
import com.torlavel.social.model.UpdateTitleSuggestionRespData
import com.torlavel.social.model.UpdateUserProfileRequest
import com.torlavel.social.model.UploadFileResp
import com.torlavel.social.model.UserAgentConfigRequest
import com.torlavel.social.model.UserDemandsResp
import com.torlavel.social.model.UserInfoRequest
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.model.VerifyInviteCodeRequest
import com.torlavel.social.model.chat.CreateAgentTaskRequest
import com.torlavel.social.model.chat.CreateAgentTaskResponse
import com.torlavel.social.model.chat.EmojiConfigResponse
import com.torlavel.social.model.chat.ForwardTaraNetAnswerRequest
import com.torlavel.social.model.chat.ForwardTaraNetAnswerResponse
import com.torlavel.social.model.chat.GenerateMsgIdRequest
import com.torlavel.social.model.chat.GenerateMsgIdResponse
import com.torlavel.social.model.chat.GetAgentTaskRequest
import com.torlavel.social.model.chat.GetAgentTaskResponse
import com.torlavel.social.model.chat.GetChatStatusRequest
import com.torlavel.social.model.chat.GetChatStatusResponse
import com.torlavel.social.model.chat.GetLastAgentTaskRequest
import com.torlavel.social.model.chat.QuickReplyRequest
import com.torlavel.social.model.chat.QuickReplyResponse
import com.torlavel.social.model.chat.StopTaraNetRequest
import com.torlavel.social.model.chat.UnreadSysNoticeRequest
import com.torlavel.social.model.chat.UnreadSysNoticeResponse
import com.torlavel.social.model.chat.UpdateAgentTaskModeRequest
import com.torlavel.social.model.chat.UpdateAgentTaskRequest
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
import com.torlavel.social.model.conversation.ListConversationMessagesResponseData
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
import com.torlavel.social.model.feedback.SubmitReportRequest
import com.torlavel.social.model.feedback.SubmitReportResp

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming

/**
 * @Description: 社交服务 API服务
 */
interface SocialApi {

    /**
     * 发送短信验证码
     */
    @POST("/api/user/v1/login/send_sms_code")
    suspend fun sendSmsCode(@Body request: SendSmsCodeRequest): BaseResponse<Unit>

    /**
     * 手机号登录
     */
    @POST("/api/user/v1/login/user_login")
    suspend fun userLogin(@Body request: LoginRequest): BaseResponse<LoginRespData>

    /**
     * 登出
     */
    @POST("/api/user/v1/login/user_logout")
    suspend fun logoutUser(
        @Header("Authorization") authorization: String,
        @Header("U-Id") uid: String
    ): BaseResponse<Unit>

    /**
     * 刷新 access_token
     */
    @POST("/api/user/v1/login/refresh_token")
    suspend fun refreshToken(
        @Header("Authorization") authorization: String,
        @Header("U-Id") uid: String,
        @Body request: RefreshTokenRequest
    ): BaseResponse<LoginRespData>

    /**
     * 注销用户
     */
    @POST("/api/user/v1/login/unregister")
    suspend fun unregisterUser(): BaseResponse<Unit>

    /**
     * Activates the device and returns DeviceActivationData inside the common envelope. This
     * method, like every suspend method here that returns BaseResponse directly, throws an
     * HttpException on a non-2xx status and an IOException on network failure. Callers therefore
     * need to catch those as well as check the envelope itself.
     */
    @POST("/api/user/v1/device/activate")
    suspend fun activateDevice(@Body request: DeviceActivationRequest): BaseResponse<DeviceActivationData>

    /**
     * 验证邀请码
     */
    @POST("/api/user/v1/invite_code/verify")
    suspend fun verifyInviteCode(@Body request: VerifyInviteCodeRequest): BaseResponse<Unit>

    /**
     * Takes no parameters, so Retrofit sends this POST with an empty body. The emoji configuration
     * comes back as EmojiConfigResponse inside BaseResponse.
     */
    @POST("/api/tara/v1/meta_config/emoji")
    suspend fun getEmojiConfig(): BaseResponse<EmojiConfigResponse>

    /**
     * 更新用户数据
     */
    @POST("/api/user/v1/user_profile/update")
    suspend fun updateUserProfile(@Body requestBody: UpdateUserProfileRequest): BaseResponse<Unit>

    /**
     * 获取引导模块预设数据
     */
    @POST("/api/community/v1/guide/preset/get")
    suspend fun getGuidePreset(@Body requestBody: GuidePresetRequest): BaseResponse<GuidePresetRespData>

    /**
     * 完成引导
     */
    @POST("/api/community/v1/guide/finish")
    suspend fun finishGuide(@Body requestBody: FinishGuideRequest): BaseResponse<Unit>

    /**
     * Creating an agent task is the only call in the agent_task group that returns a dedicated
     * creation response. The update, update_mode, get and get_last calls below each take their own
     * request type under the same path prefix.
     */
    @POST("/api/tara/v1/agent_task/create")
    suspend fun createAgentTask(@Body requestBody: CreateAgentTaskRequest): BaseResponse<CreateAgentTaskResponse>

    /**
     * Returns only the envelope, so success is read from BaseResponse alone. Because no updated
     * task comes back, a caller that shows the new state has to fetch it again with getAgentTask.
     */
    @POST("/api/tara/v1/agent_task/update")
    suspend fun updateAgentTask(@Body requestBody: UpdateAgentTaskRequest): BaseResponse<Unit>

    /**
     * Mode changes go to a separate endpoint from general updates and take their own
     * UpdateAgentTaskModeRequest. Like updateAgentTask, the data part is Unit.
     */
    @POST("/api/tara/v1/agent_task/update_mode")
    suspend fun updateAgentTaskMode(@Body requestBody: UpdateAgentTaskModeRequest): BaseResponse<Unit>

    /**
     * Fetches one agent task. Its response type is shared with getLastAgentTask, so one parsing
     * and rendering path can serve both calls.
     */
    @POST("/api/tara/v1/agent_task/get")
    suspend fun getAgentTask(@Body requestBody: GetAgentTaskRequest): BaseResponse<GetAgentTaskResponse>

    /**
     * Returns the same GetAgentTaskResponse shape as getAgentTask, but the task is selected
     * through GetLastAgentTaskRequest rather than the request used for a direct lookup.
     */
    @POST("/api/tara/v1/agent_task/get_last")
    suspend fun getLastAgentTask(@Body requestBody: GetLastAgentTaskRequest): BaseResponse<GetAgentTaskResponse>

    /**
     * User info sits under the community service and comes back as UserProfileResp. Writes go
     * instead through updateUserProfile on the user service path, which returns no data.
     */
    @POST("/api/community/v1/user_info")
    suspend fun getUserInfo(@Body requestBody: UserInfoRequest): BaseResponse<UserProfileResp>

    /**
     * Posts ListOsRequest to the tara os list path and receives ListOsResponse in the envelope.
     */
    @POST("/api/tara/v1/os/list")
    suspend fun listOs(@Body requestBody: ListOsRequest): BaseResponse<ListOsResponse>

    /**
     * The skill list and the skill icon list (next) are separate requests with separate response
     * types. A screen that needs both therefore makes two calls and combines the results itself.
     */
    @POST("/api/community/v1/user_skill/list")
    suspend fun listUserSkills(@Body requestBody: GetSkillListRequest): BaseResponse<GetSkillListResp>

    /**
     * Icons come back as SkillIconResp from their own path, independently of listUserSkills.
     */
    @POST("/api/community/v1/user_skill_icon/list")
    suspend fun listUserSkillIcons(@Body requestBody: GetSkillIconsRequest): BaseResponse<SkillIconResp>

    @Multipart
    @POST("/api/tara/v1/util/file/upload")
    suspend fun uploadFile(
        @Part("scene") scene: RequestBody,
        @Part("file_name") fileName: RequestBody,
        @Part("file_md5") fileMd5: RequestBody,
        @Part file: MultipartBody.Part
    ): BaseResponse<UploadFileResp>

    /**
     * Posts many skill changes in one body and returns Unit. Nothing per item can come back
     * through this signature, so only the envelope shows whether the batch succeeded.
     */
    @POST("/api/community/v1/user_skill/batch_update")
    suspend fun batchUpdateUserSkill(@Body requestBody: BatchUpdateUserSkillRequest): BaseResponse<Unit>

    /**
     * Reads a skill card into GetSkillCardResp. Its write counterpart, updateSkillCard, returns no
     * data.
     */
    @POST("/api/community/v1/skill_card/get")
    suspend fun getSkillCard(@Body requestBody: GetSkillCardRequest): BaseResponse<GetSkillCardResp>

    /**
     * Returns Unit, so the card has to be read again with getSkillCard to see what the server
     * stored.
     */
    @POST("/api/community/v1/skill_card/update")
    suspend fun updateSkillCard(@Body requestBody: UpdateSkillCardRequest): BaseResponse<Unit>

    /**
     * Unlike the plain update calls around it, this one returns data,
     * UpdateTitleSuggestionRespData, inside the envelope.
     */
    @POST("/api/community/v1/title/suggestion/update")
    suspend fun updateTitleSuggestion(@Body requestBody: UpdateTitleSuggestionRequest): BaseResponse<UpdateTitleSuggestionRespData>

    /**
     * The client posts ParseUserSkillRequest and receives structured ParseUserSkillResp, so the
     * parsing runs on the server rather than in this interface.
     */
    @POST("/api/community/v1/user_skill/parse")
    suspend fun parseUserSkill(@Body requestBody: ParseUserSkillRequest): BaseResponse<ParseUserSkillResp>

    /**
     * Mirrors updateTitleSuggestion: it returns its own response data rather than Unit.
     */
    @POST("/api/community/v1/user_skill/suggestion/update")
    suspend fun updateSkillSuggestion(@Body requestBody: UpdateSkillSuggestionRequest): BaseResponse<UpdateSkillSuggestionRespData>

    /**
     * 获取 Tara 引擎侦查内容
     */
    @POST("/api/community/v1/obs/list")
    suspend fun listTaraObservations(@Body requestBody: ListTaraObservationRequest): BaseResponse<ListTaraObservationRespData>

    /**
     * 对 Tara 引擎侦查内容的操作
     */
    @POST("/api/community/v1/obs/operate")
    suspend fun operateTaraObservation(@Body requestBody: OperateTaraObservationRequest): BaseResponse<Unit>

    /**
     * 获取剩余权益
     */
    @POST("/api/tara/v1/chat/remain_entitlement")
    suspend fun getRemainEntitlement(@Body requestBody: GetRemainEntitlementRequest): BaseResponse<RemainEntitlementResp>

    /**
     * 获取用户需求
     */
    @POST("/api/community/v1/user_demand/get")
    suspend fun getUserDemands(@Body requestBody: GetUserDemandRequest): BaseResponse<UserDemandsResp>

    /**
     * 获取推荐需求
     */
    @POST("/api/community/v1/user_profile/recommend_demands")
    suspend fun recommendDemands(): BaseResponse<RecommendDemandsResp>

    /**
     * 更新用户需求
     */
    @POST("/api/community/v1/user_demand/update")
    suspend fun updateUserDemand(@Body requestBody: UpdateDemandRequest): BaseResponse<Unit>

    /**
     * 获取快捷回复
     */
    @POST("/api/tara/v1/chat/quick_reply")
    suspend fun quickReply(@Body requestBody: QuickReplyRequest): BaseResponse<QuickReplyResponse>

    /**
     * 获取聊天状态配置
     */
    @POST("/api/tara/v1/chat/status")
    suspend fun getChatStatus(@Body requestBody: GetChatStatusRequest): BaseResponse<GetChatStatusResponse>

    /**
     * 生成消息ID
     */
    @POST("/api/tara/v1/chat/generate_msg_id")
    suspend fun generateMsgId(@Body requestBody: GenerateMsgIdRequest): BaseResponse<GenerateMsgIdResponse>

    /**
     * 获取推荐用户
     */
    @POST("/api/community/v1/recommend/user_item")
    suspend fun recommendUsers(@Body requestBody: RecommendUsersRequest): BaseResponse<RecommendUserResp>

    /**
     * 获取session配置
     */
    @POST("/api/community/v1/im/session/config")
    suspend fun getSessionConfig(@Body requestBody: SessionConfigRequest): BaseResponse<SessionConfigResp>

    /**
     * From here on, the conversation calls share the community conversation path prefix. This one
     * loads the home payload as GetConversationHomeResponseData.
     */
    @POST("/api/community/v1/conversation/home")
    suspend fun getConversationHome(@Body requestBody: GetConversationHomeRequest): BaseResponse<GetConversationHomeResponseData>

    /**
     * Box items are listed with their own request and response types, separately from the home
     * payload.
     */
    @POST("/api/community/v1/conversation/box/items")
    suspend fun listConversationBoxItems(@Body requestBody: ListConversationBoxItemsRequest): BaseResponse<ListConversationBoxItemsResponseData>

    /**
     * This is the only v2 path in the interface and one of the calls without parameters, so
     * Retrofit sends an empty POST body.
     */
    @POST("/api/community/v2/referral/list")
    suspend fun listReferrals(): BaseResponse<ReferralWrapResponse>

    /**
     * The search, unread, inbox action and QR code calls use Dto types from the data.foundation
     * package, while most neighbouring conversation calls use model.conversation types.
     */
    @POST("/api/community/v1/conversation/search")
    suspend fun searchConversation(@Body requestBody: SearchConversationRequestDto): BaseResponse<SearchConversationResponseDto>

    /**
     * Marks a conversation unread. The read counterpart, markConversationRead, further down uses
     * model-package types, so the two calls do not share request or response classes.
     */
    @POST("/api/community/v1/conversation/unread")
    suspend fun markConversationUnread(@Body requestBody: MarkConversationUnreadRequestDto): BaseResponse<MarkConversationUnreadResponseDto>

    /**
     * All inbox actions go through this one endpoint. The action is chosen by the request body,
     * not by the path.
     */
    @POST("/api/community/v1/conversation/inbox/action")
    suspend fun applyConversationInboxAction(@Body requestBody: ApplyConversationInboxActionRequestDto): BaseResponse<ApplyConversationInboxActionResponseDto>

    /**
     * System and interaction notifications take the same ListNotificationsRequestDto but return
     * different response types. One request object can therefore drive both lists.
     */
    @POST("/api/community/v1/notification/system/list")
    suspend fun listSystemNotifications(@Body requestBody: ListNotificationsRequestDto): BaseResponse<ListSystemNotificationsResponseDataDto>

    /**
     * Uses the same request type as listSystemNotifications, but the response is
     * ListInteractionNotificationsResponseDataDto.
     */
    @POST("/api/community/v1/notification/interaction/list")
    suspend fun listInteractionNotifications(@Body requestBody: ListNotificationsRequestDto): BaseResponse<ListInteractionNotificationsResponseDataDto>

    /**
     * Pairs with resolveUserQrCode below. This call yields GetOrCreateUserQrCodeResponseDto, and
     * the other posts a code to be resolved.
     */
    @POST("/api/community/v1/user_qr_code/get_or_create")
    suspend fun getOrCreateUserQrCode(@Body requestBody: GetOrCreateUserQrCodeRequestDto): BaseResponse<GetOrCreateUserQrCodeResponseDto>

    /**
     * Resolves a QR code through its own request and response Dto pair on the user_qr_code path.
     */
    @POST("/api/community/v1/user_qr_code/resolve")
    suspend fun resolveUserQrCode(@Body requestBody: ResolveUserQrCodeRequestDto): BaseResponse<ResolveUserQrCodeResponseDto>

    /**
     * Entering a conversation returns EnterConversationResponseData. The settings, message list,
     * recall, card update, read, share and id generation calls follow under the same conversation
     * path prefix.
     */
    @POST("/api/community/v1/conversation/enter")
    suspend fun enterConversation(@Body requestBody: EnterConversationRequest): BaseResponse<EnterConversationResponseData>

    /**
     * Reads the conversation settings. The update call below takes a separate request type.
     */
    @POST("/api/community/v1/conversation/settings/get")
    suspend fun getConversationSettings(@Body requestBody: GetConversationSettingsRequest): BaseResponse<GetConversationSettingsResponseData>

    /**
     * Unlike many updates in this interface, the settings update returns data,
     * UpdateConversationSettingsResponseData, rather than Unit.
     */
    @POST("/api/community/v1/conversation/settings/update")
    suspend fun updateConversationSettings(@Body requestBody: UpdateConversationSettingsRequest): BaseResponse<UpdateConversationSettingsResponseData>

    /**
     * Lists messages using ListConversationMessagesRequest and returns
     * ListConversationMessagesResponseData.
     */
    @POST("/api/community/v1/conversation/message/list")
    suspend fun listConversationMessages(@Body requestBody: ListConversationMessagesRequest): BaseResponse<ListConversationMessagesResponseData>

    /**
     * Not a suspend function: it returns a Call that sends nothing until the caller invokes
     * execute(), which blocks the current thread, or enqueue(), which runs a callback. A Call runs
     * only once, so a retry needs clone(). An HTTP error status arrives as a Response whose
     * isSuccessful is false, not as a thrown exception.
     */
    @POST("/api/community/v1/conversation/message/recall")
    fun recallConversationMessage(@Body request: RecallConversationMessageRequest): Call<BaseResponse<RecallConversationMessageResponseData>>

    /**
     * Updates a card message and returns UpdateConversationCardMessageResponseData.
     */
    @POST("/api/community/v1/conversation/message/card/update")
    suspend fun updateConversationCardMessage(@Body requestBody: UpdateConversationCardMessageRequest): BaseResponse<UpdateConversationCardMessageResponseData>

    /**
     * Marks a conversation read and returns data, unlike many Unit-returning updates in this
     * interface.
     */
    @POST("/api/community/v1/conversation/read")
    suspend fun markConversationRead(@Body requestBody: MarkConversationReadRequest): BaseResponse<MarkConversationReadResponseData>

    /**
     * Sharing returns ShareConversationResponseData through the envelope.
     */
    @POST("/api/community/v1/conversation/share")
    suspend fun shareConversation(@Body requestBody: ShareConversationRequest): BaseResponse<ShareConversationResponseData>

    /**
     * The plural generate_ids path and response type set this call apart from generateMsgId on the
     * tara chat path. The two calls take different request types and cannot be swapped.
     */
    @POST("/api/community/v1/conversation/message/generate_ids")
    suspend fun generateConversationMsgIds(@Body requestBody: GenerateConversationMsgIdsRequest): BaseResponse<GenerateConversationMsgIdsResponseData>

    /**
     * 获取未确认的系统通知
     */
    @POST("/api/notice/v1/system/notice/unack")
    suspend fun getUnreadSysNotice(
        @Body requestBody: UnreadSysNoticeRequest
    ): BaseResponse<UnreadSysNoticeResponse>

    /**
     * 创建月球
     */
    @POST("/api/community/v1/moment/create")
    suspend fun createMoment(@Body requestBody: CreateMomentRequest): BaseResponse<CreateMomentResp>

    /**
     * The only moment call here that uses data.interaction Dto types; the other moment calls use
     * model-package types.
     */
    @POST("/api/community/v1/moment/get")
    suspend fun getMoment(@Body requestBody: GetMomentRequestDto): BaseResponse<GetMomentResponseDataDto>

    /**
     * 校验内容
     */
    @POST("/api/community/v1/moment/refresh")
    suspend fun refreshMoment(@Body requestBody: CheckMomentRequest): BaseResponse<CheckMomentResp>

    /**
     * 更新月球
     */
    @POST("/api/community/v1/moment/update")
    suspend fun updateMoment(@Body requestBody: UpdateMomentRequest): BaseResponse<Unit>

    /**
     * 用户行为上报
     */
    @POST("/api/community/v1/behavior/report")
    suspend fun reportBehavior(@Body requestBody: ReportBehaviorRequest): BaseResponse<Unit>

    /**
     * 获取月球信息
     */
    @POST("/api/community/v1/moment/list")
    suspend fun listMoments(@Body requestBody: ListMomentRequest): BaseResponse<ListMomentResp>

    /**
     * Despite the method name, the path is skylight/operate. A path-based search will not find it
     * next to the moment or moment_feed endpoints.
     */
    @POST("/api/community/v1/skylight/operate")
    suspend fun blockMomentFeedUser(@Body requestBody: BlockMomentFeedUserRequest): BaseResponse<Unit>

    /**
     * 生成用户需求对应的Prompt（流式）
     */
    @Streaming
    @Headers(
        "Accept: text/event-stream",
        "Cache-Control: no-cache"
    )
    @POST("/api/tara/v1/user_demand/generate_prompt")
    fun generateUserDemandPrompt(@Body requestBody: GenerateUserDemandPromptRequest): Call<ResponseBody>

    /**
     * Takes no parameters, so the POST body is empty. The moment state options come back as
     * ListStateOptionResp.
     */
    @POST("/api/community/v1/moment/state/list_option")
    suspend fun listMomentStateOptions(): BaseResponse<ListStateOptionResp>

    /**
     * Posts DispatchTaraRequest on the moment path and returns DispatchTaraRespData.
     */
    @POST("/api/community/v1/moment/dispatch_tara")
    suspend fun dispatchTara(@Body requestBody: DispatchTaraRequest): BaseResponse<DispatchTaraRespData>

    /**
     * Deleting a moment returns only the envelope.
     */
    @POST("/api/community/v1/moment/delete")
    suspend fun deleteMoment(@Body requestBody: DeleteMomentRequest): BaseResponse<Unit>

    /**
     * Statistic reports return Unit, so only the envelope signals whether the report was accepted.
     */
    @POST("/api/community/v1/statistic/report")
    suspend fun reportStatistic(@Body requestBody: ReportStatisticRequest): BaseResponse<Unit>

    /**
     * Marking feed items seen returns MarkMomentFeedSeenRespData instead of Unit.
     */
    @POST("/api/community/v1/moment_feed/seen/mark")
    suspend fun markMomentFeedSeen(@Body requestBody: MarkMomentFeedSeenRequest): BaseResponse<MarkMomentFeedSeenRespData>

    /**
     * Feed state has its own request and response pair, separate from listMomentFeed below.
     */
    @POST("/api/community/v1/moment_feed/state")
    suspend fun getMomentFeedState(@Body requestBody: MomentFeedStateRequest): BaseResponse<MomentFeedStateRespData>

    /**
     * Lists the moment feed using ListMomentFeedRequest and ListMomentFeedRespData.
     */
    @POST("/api/community/v1/moment_feed/list")
    suspend fun listMomentFeed(@Body requestBody: ListMomentFeedRequest): BaseResponse<ListMomentFeedRespData>

    /**
     * The demand feed lives under the recommend path, like recommendUsers, but it takes and
     * returns its own types.
     */
    @POST("/api/community/v1/recommend/demand_feed")
    suspend fun recommendDemandFeed(@Body request: RecommendDemandFeedReq): BaseResponse<RecommendDemandFeedRespData>

    /**
     * 转发精聊回答
     */
    @POST("/api/tara/v1/tara_net/forward_answer")
    suspend fun forwardTaraNetAnswer(@Body requestBody: ForwardTaraNetAnswerRequest): BaseResponse<ForwardTaraNetAnswerResponse>

    /**
     * The conversation-scoped forward on the community path uses different request and response
     * types from forwardTaraNetAnswer on the tara path, so one request object cannot be sent to
     * both.
     */
    @POST("/api/community/v1/conversation/tara_net/answer/forward")
    suspend fun forwardConversationTaraNetAnswer(@Body requestBody: ForwardConversationTaraNetAnswerRequest): BaseResponse<ForwardConversationTaraNetAnswerResponseData>

    /**
     * 主动停止精聊
     */
    @POST("/api/tara/v1/tara_net/stop")
    suspend fun stopTaraNet(@Body requestBody: StopTaraNetRequest): BaseResponse<Unit>

    /**
     * The agent config get and update calls are on the tara path, while the options listing below
     * is on the community path.
     */
    @POST("/api/tara/v1/agent_config/get")
    suspend fun getAgentConfig(@Body requestBody: UserAgentConfigRequest): BaseResponse<AgentConfigResp>

    /**
     * The update returns Unit, so the new config has to be read back with getAgentConfig.
     */
    @POST("/api/tara/v1/agent_config/update")
    suspend fun updateAgentConfig(@Body requestBody: UpdateAgentConfigRequest): BaseResponse<Unit>

    /**
     * Options come from the community service and take AgentConfigOptionsRequest, separately from
     * the tara agent_config calls.
     */
    @POST("/api/community/v1/agent_config/options")
    suspend fun getAgentConfigOptions(@Body requestBody: AgentConfigOptionsRequest): BaseResponse<AgentConfigOptionsResp>

    /**
     * Takes no parameters, so the POST body is empty. The returned ReportOptionListResp comes from
     * the feedback model package.
     */
    @POST("/api/community/v1/report/options")
    suspend fun getReportOptions(): BaseResponse<ReportOptionListResp>

    /**
     * Submits a report and returns SubmitReportResp, unlike submitFeedback, which returns only the
     * envelope.
     */
    @POST("/api/community/v1/report/submit")
    suspend fun submitReport(@Body requestBody: SubmitReportRequest): BaseResponse<SubmitReportResp>

    /**
     * General feedback goes to the tara feedback path and returns Unit.
     */
    @POST("/api/tara/v1/feedback/feedback")
    suspend fun submitFeedback(@Body request: FeedbackRequest): BaseResponse<Unit>

    /**
     * Enabling and exiting teen mode (next) take the same TeenModeRequest type and differ only in
     * path.
     */
    @POST("/api/community/v1/teen_mode/enable")
    suspend fun enableTeenMode(@Body request: TeenModeRequest): BaseResponse<Unit>

    /**
     * Exits teen mode using the same request type as enableTeenMode.
     */
    @POST("/api/community/v1/teen_mode/exit")
    suspend fun exitTeenMode(@Body request: TeenModeRequest): BaseResponse<Unit>

    /**
     * 自动连接 流式接口
     */
    @Streaming
    @Headers(
        "Accept: text/event-stream",
        "Cache-Control: no-cache"
    )
    /**
     * Like generateUserDemandPrompt, this is a streaming Call over an event stream, so the caller
     * has to read the body incrementally and close it. Accept and stop are ordinary suspend calls
     * with their own request types. Cancelling this Call closes only the client's connection,
     * while stopAutoConnect is a separate request.
     */
    @POST("/api/community/v1/auto_connect/stream")
    fun streamAutoConnect(@Body requestBody: AutoConnectStreamApiRequest): Call<ResponseBody>

    /**
     * Accepts an auto-connect using AcceptAutoConnectApiRequest and returns only the envelope.
     */
    @POST("/api/community/v1/auto_connect/accept")
    suspend fun acceptAutoConnect(@Body requestBody: AcceptAutoConnectApiRequest): BaseResponse<Unit>

    /**
     * Stopping goes through its own endpoint and body, independent of cancelling the open stream
     * Call.
     */
    @POST("/api/community/v1/auto_connect/stop")
    suspend fun stopAutoConnect(@Body requestBody: StopAutoConnectApiRequest): BaseResponse<Unit>

    /**
     * Profile parsing is on the tara util path, whereas parseUserSkill is on the community path.
     * The request and response types differ between the two.
     */
    @POST("/api/tara/v1/util/user_profile/parse")
    suspend fun parseUserProfile(@Body requestBody: ParseUserProfileRequest): BaseResponse<ParseUserProfileResponse>
}
