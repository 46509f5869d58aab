/*
 * Wraps SocialApi calls of the social module in suspend functions that return a Kotlin Result, or,
 * for three calls, the raw BaseResponse. Most methods build a one-shot flow whose builder makes
 * the call and use flowOn to move only that call to IO. They then turn the response into a Result
 * in map, turn or swallow throws in catch, and take the value with firstOrNull or lastOrNull. When
 * nothing is emitted, they fall back to a "result is null" failure. toResult and checkResult pass
 * each response code to LogSanitizer.handleLoginExpired, which inline code checks and raw calls
 * skip. Some methods return a debug fixture result before any request.
 */
package com.torlavel.social.data

import com.torlavel.social.model.DeleteMomentRequest
import com.torlavel.social.model.AgentConfigOptionsRequest
import com.torlavel.social.model.CreateMomentRequest
import com.torlavel.social.model.FinishGuideRequest
import com.torlavel.social.model.GetSkillCardRequest
import com.torlavel.social.model.GuidePresetRequest
import com.torlavel.social.model.ListMomentFeedRequest
import com.torlavel.social.model.ListMomentRequest
import com.torlavel.social.model.MarkMomentFeedSeenRequest
import com.torlavel.social.model.MomentFeedStateRequest
import com.torlavel.social.model.OperateTaraObservationRequest
import com.torlavel.social.model.ParseUserProfileRequest
import com.torlavel.social.model.SessionConfigRequest
import com.torlavel.social.model.UpdateMomentRequest
import com.torlavel.social.model.UserAgentConfigRequest
import com.torlavel.social.model.UserInfoRequest
import com.torlavel.social.model.chat.ForwardTaraNetAnswerRequest
import com.torlavel.social.model.chat.GetAgentTaskRequest
import com.torlavel.social.model.chat.GetChatStatusRequest
import com.torlavel.social.model.chat.GetLastAgentTaskRequest
import com.torlavel.social.model.chat.StopTaraNetRequest
import com.torlavel.social.model.chat.UpdateAgentTaskModeRequest
import com.torlavel.social.model.chat.UpdateAgentTaskRequest
import kotlinx.coroutines.flow.onEach
import com.torlavel.social.model.GetUserDemandRequest
import com.torlavel.social.model.chat.UnreadSysNoticeRequest
import com.torlavel.social.model.ListTaraObservationRequest
import com.torlavel.social.model.GetSkillListRequest
import com.torlavel.social.model.GetSkillIconsRequest
import com.torlavel.social.model.RecommendUsersRequest
import com.torlavel.social.model.chat.QuickReplyRequest
import com.torlavel.social.model.ListOsRequest
import com.torlavel.social.model.RecommendDemandFeedReq
import com.torlavel.social.model.chat.GenerateMsgIdRequest
import com.torlavel.social.model.TeenModeRequest
import com.torlavel.social.model.BlockMomentFeedUserRequest
import com.torlavel.social.model.CheckMomentRequest
import com.torlavel.social.model.UpdateSkillCardRequest
import com.torlavel.social.model.UpdateDemandRequest
import com.torlavel.social.model.ReportBehaviorRequest
import com.torlavel.social.model.ParseUserSkillRequest
import com.torlavel.social.model.DispatchTaraRequest
import com.torlavel.social.model.chat.CreateAgentTaskRequest
import com.torlavel.social.model.FeedbackRequest
import com.torlavel.social.model.ReportStatisticRequest
import kotlinx.coroutines.withContext
import com.android.basiclib.bean.BaseResponse
import com.android.basiclib.listener.LogSanitizer
import com.torlavel.social.model.BatchUpdateUserSkillRequest
import com.torlavel.social.model.CheckMomentResp
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import logging.TaraLogger
import app.chat.model.Emoji
import app.chat.model.ReplyMsg
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.AiTestApiRecords
import com.torlavel.social.debug.AiTestApiEndpoint
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.model.CreateMomentResp
import com.torlavel.social.model.DispatchTaraRespData
import com.torlavel.social.model.chat.CreateAgentTaskResponse
import kotlinx.coroutines.flow.Flow
import app.social.model.MomentState
import com.torlavel.social.model.AgentConfigOptionsResp
import com.torlavel.social.model.GenerateUserDemandPromptRequest
import com.torlavel.social.model.RecommendDemandFeedRespData
import com.torlavel.social.model.chat.EmojiConfigResponse
import com.torlavel.social.model.chat.ForwardTaraNetAnswerResponse
import com.torlavel.social.model.chat.GenerateMsgIdResponse
import com.torlavel.social.model.chat.GetAgentTaskResponse
import com.torlavel.social.model.chat.GetChatStatusResponse
import kotlinx.coroutines.flow.emitAll
import android.util.Log
import com.torlavel.social.model.GuidePresetRespData
import com.torlavel.social.model.ListOsResponse
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedStateRespData
import com.torlavel.social.model.RecommendDemandsResp
import com.torlavel.social.model.RecommendScene
import com.torlavel.social.model.RecommendUserResp
import com.torlavel.social.model.ReferralWrapResponse
import com.torlavel.social.model.chat.QuickReplyResponse
import com.torlavel.social.net.SocialRetrofit
import com.torlavel.social.model.GetRemainEntitlementRequest
import com.torlavel.social.model.GetSkillCardResp
import com.torlavel.social.model.GetSkillListResp
import com.torlavel.social.model.ListStateOptionResp
import com.torlavel.social.model.ListTaraObservationRespData
import com.torlavel.social.model.RemainEntitlementResp
import com.torlavel.social.model.SessionConfigResp
import com.torlavel.social.model.SkillIconResp
import kotlinx.coroutines.flow.lastOrNull
import com.torlavel.social.model.feedback.ReportOptionListResp
import kotlin.Result
import com.android.basiclib.utils.AppContextHolder
import com.torlavel.social.debug.AiTestUserMomentsFixtureStore
import com.torlavel.social.model.AgentConfigResp
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.ListMomentResp
import com.torlavel.social.model.UserDemandsResp
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.model.chat.UnreadSysNoticeResponse
import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.utils.OaidManager
import com.torlavel.social.debug.BehaviorReportFixture
import com.torlavel.social.model.MarkMomentFeedSeenRespData
import com.torlavel.social.model.ParseUserProfileResponse
import com.torlavel.social.model.ParseUserSkillResp
import com.torlavel.social.model.RefreshTokenRequest
import com.torlavel.social.model.TaraObservationOp
import com.torlavel.social.net.SocialApi
import app.router.AppServiceHolder
import com.torlavel.social.debug.StatisticReportFixtureStore
import com.torlavel.social.model.DeviceActivationData
import com.torlavel.social.model.DeviceActivationRequest
import com.torlavel.social.model.LoginRequest
import com.torlavel.social.model.LoginType
import com.torlavel.social.model.SendSmsCodeRequest
import com.torlavel.social.viewmodel.profile.FeedbackType
import logging.AppLogger
import com.torlavel.social.model.UpdateSkillSuggestionRequest
import com.torlavel.social.model.UpdateSkillSuggestionRespData
import com.torlavel.social.model.feedback.SubmitReportRequest
import com.torlavel.social.model.feedback.SubmitReportResp
import com.torlavel.social.debug.InviteCodeVerifyFixture
import com.torlavel.social.model.DemandTaskStatus
import com.torlavel.social.model.UpdateAgentConfigRequest
import com.torlavel.social.model.UpdateTitleSuggestionRequest
import com.torlavel.social.model.UpdateTitleSuggestionRespData
import com.torlavel.social.model.UpdateUserProfileRequest
import com.torlavel.social.model.UploadFileResp
import com.torlavel.social.model.VerifyInviteCodeRequest
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import okio.HashingSource
import okio.source
import java.io.File

/**
 * The device activation, statistic and stop calls use this tag; the other methods pass the same
 * text as a literal.
 */
private const val TAG = "RemoteDataSource"

// Suspend calls that send agent task, moment, teen mode and guide requests.
// Each call runs its work on the IO dispatcher and returns the outcome as a Result.

// Suspending and flow-returning remote calls for answers, message ids, agent settings, tasks,
// chat status, demand feeds and emoji config.

// Remote calls of the social module. Each request runs on the IO dispatcher and its
// outcome is wrapped in a Result; an empty flow falls back to a "result is null" failure.

// Suspending remote calls that submit a report and update agents, moments and skill cards.
// Each request runs as a flow on the IO dispatcher, its failures are caught into a Result,
// and a flow that emits nothing ends as a failed Result.

/**
 * Remote（网络）数据源
 *
 * 封装对 Social 服务的 HTTP 请求，统一在 IO 线程执行，
 * 结果以 Result<T> 返回。
 */
class RemoteDataSource {
    /**
     * A getter, so SocialRetrofit.apiService is read again on every access and nothing is cached
     * in this class.
     */
    private val api: SocialApi get() = SocialRetrofit.apiService

    /**
     * A second getter for the same instance as api; forwardTaraNetAnswer through getEmojiConfig
     * read it.
     */
    private val apiService: SocialApi get() = SocialRetrofit.apiService

    private companion object {
        /** The response code of a successful call. */
        const val CODE_SUCCESS = 0
    }

    /** Maps a response to a Result: code 0 succeeds with its data, or Unit for endpoints without data. */
    private inline fun <reified T> toResult(resp: BaseResponse<T>): Result<T> {
        // Every response code goes to handleLoginExpired before the response is judged, whether
        // the call succeeded or not.
        LogSanitizer.handleLoginExpired(resp.code, "social_default")
        // For a nonzero code the failure carries toServiceException's exception, or a plain
        // Exception with msg when that gives null; for example, code 5 with msg "x" and no service
        // exception gives Exception("x").
        if (resp.code != 0) return Result.failure(resp.toServiceException() ?: Exception(resp.msg))
        // Because T is reified, a Unit endpoint with null data still succeeds. With T = Unit and
        // null data, the value is Unit; with T = String and null data, the value is null and the
        // next line returns the failure.
        val data = resp.data ?: if (T::class == Unit::class) Unit as T else null
        return data?.let { Result.success(it) } ?: Result.failure(Exception("Service returned null data"))
    }

    /**
     * An alias of toResult: the login-expiry hook, code and null-data rules are the same.
     */
    private inline fun <reified T> handleResponse(resp: BaseResponse<T>): Result<T> = toResult(resp)

    /** Runs the call on IO; a thrown call becomes a failed Result. */
    private suspend inline fun <reified T> suspendIfLegal(crossinline call: suspend () -> BaseResponse<T>): Result<T> =
        withContext(Dispatchers.IO) {
            // runCatching catches every Throwable the call throws, and a response that does arrive
            // goes through toResult. Either way the caller gets a Result, never a throw from the
            // call.
            runCatching { call() }.fold(onSuccess = { toResult(it) }, onFailure = { Result.failure(it) })
        }

    /** A cold one-shot flow of the call's response as a Result. */
    private inline fun <reified T> asFlow(crossinline call: suspend () -> BaseResponse<T>): Flow<Result<T>> =
        flow { emit(toResult(call())) }

    /** Logs a failed call and hands it on as a failed Result. */
    private fun <T> onCatchFailure(e: Throwable, apiName: String, props: Map<String, String>? = null): Result<T> {
        // With null props the suffix is empty. With props mapOf("targetUserId" to "u1"), the line
        // reads "blockMomentFeedUser fail {targetUserId=u1}", followed by the exception.
        AppLogger.e("RemoteDataSource", "$apiName fail${props?.let { " $it" }.orEmpty()}", e)
        return Result.failure(e)
    }

    /** Runs [check] on a successful response and hands the response on. */
    /** Maps each response of [responses] to a Result and logs the calls that fail. */
    private inline fun <reified T> logFlow(apiName: String, responses: Flow<BaseResponse<T>>): Flow<Result<T>> =
        responses.map { checkResult(it) }.onEach { result ->
            result.exceptionOrNull()?.let { AppLogger.e("RemoteDataSource", "$apiName fail", it) }
        }

    /** Logs a call that threw; the caller then ends with its "result is null" failure. */
    private fun logCallError(apiName: String, vararg args: Any?) {
        // Records only the api name and the arguments joined with ", ", not the exception; for
        // example, "deleteMoment error m1", or "createMoment error " with no arguments.
        AppLogger.e("RemoteDataSource", "$apiName error ${args.joinToString()}")
    }

    /**
     * check runs only for code 0, and its return value is discarded. Only a throw from check has
     * an effect, and it escapes this function to the enclosing flow.
     */
    private inline fun <T> BaseResponse<T>.ifSuccess(check: (BaseResponse<T>) -> Any?): BaseResponse<T> =
        also { if (it.code == 0) check(it) }

    /**
     * Generic helper to safely extract the data from a BaseResponse.
     * It provides a unified way to handle API success, failure, and null data cases.
     *
     * @param resp The response from the API.
     * @param validCheck An optional lambda for additional business logic validation on the data.
     * @return A success Result containing the data if successful, otherwise a failure Result.
     */
    private inline fun <reified T> checkResult(resp: BaseResponse<T>, noinline validCheck: ((T) -> Boolean)? = null): Result<T> {
        // The same login-expiry hook as toResult, run for every code.
        LogSanitizer.handleLoginExpired(resp.code, "social_default")

        if (resp.code == 0) {
            val responseData = resp.data

            // Endpoints typed as Unit succeed here when the server sends code 0 with no data.
            if (responseData == null) {
                if (T::class == Unit::class) return Result.success(Unit as T)
                // Service technically succeeded but returned no data.
                return Result.failure(Exception("Service returned null data for non-Unit type ${T::class.simpleName}"))
            }

            // If a validation lambda is provided, run it.
            if (validCheck != null && !validCheck(responseData)) {
                // Data is present but failed business logic validation.
                return Result.failure(Exception("Service data validation failed for type ${T::class.simpleName}"))
            }

            // Reached only with code 0, non-null data and either no validCheck or one that
            // returned true.
            return Result.success(responseData)
        }

        // Unlike toResult, a nonzero code is logged at ERROR with the code and msg before the
        // failure is built.
        TaraLogger.e("RemoteDataSource", "check result fail, code: ${resp.code}, msg: ${resp.msg}", null, Log.ERROR)
        val exception = resp.toServiceException() ?: Exception(resp.msg)
        return Result.failure(exception)
    }
    /**
     * The builder emits the one response, and flowOn moves only that call to IO; map and catch run
     * in the caller's context. checkResult turns a nonzero code or missing data into a failed
     * Result without throwing. The catch therefore sees only a throw from the call itself, which
     * it logs through onCatchFailure and emits as the failure that firstOrNull returns.
     */
    suspend fun batchUpdateUserSkill(request: BatchUpdateUserSkillRequest): Result<Unit> {
        return flow {
            emit(api.batchUpdateUserSkill(request))
        }
            .flowOn(Dispatchers.IO)
            .map { response -> checkResult(response) }
            .catch { e ->
                emit(
                    onCatchFailure(
                        e = e,
                        apiName = "batchUpdateUserSkill",
                    )
                )
            }
            .firstOrNull() ?: Result.failure(Exception("result is null"))
    }
    /**
     * Same pipeline as batchUpdateUserSkill. On a throw, the log carries userId under
     * targetUserId, for example "blockMomentFeedUser fail {targetUserId=u1}".
     */
    suspend fun blockMomentFeedUser(userId: String): Result<Unit> {
        return flow {
            emit(api.blockMomentFeedUser(BlockMomentFeedUserRequest(userId)))
        }
            .flowOn(Dispatchers.IO)
            .map { response -> checkResult(response) }
            .catch { e ->
                emit(
                    onCatchFailure(
                        e = e,
                        apiName = "blockMomentFeedUser",
                        props = mapOf(
                            "targetUserId" to userId,
                        ),
                    )
                )
            }
            .firstOrNull() ?: Result.failure(Exception("result is null"))
    }
    /**
     * The map goes unchanged inside a CheckMomentRequest to the refreshMoment endpoint, and an
     * empty map is still sent. Unlike blockMomentFeedUser, a throw is logged with no props.
     */
    suspend fun checkMoments(momentsMap: Map<String, Long>): Result<CheckMomentResp> {
        return flow {
            emit(api.refreshMoment(CheckMomentRequest(momentsMap)))
        }
            .flowOn(Dispatchers.IO)
            .map { response -> checkResult(response) }
            .catch { e ->
                emit(
                    onCatchFailure(
                        e = e,
                        apiName = "checkMoments",
                    )
                )
            }
            .firstOrNull() ?: Result.failure(Exception("result is null"))
    }
    /**
     * Null agentId, chatUserId and role are sent as empty strings, while the other nullable fields
     * go through as null; taskType and memoryStatus are always set.
     */
    suspend fun createAgentTask(
        agentId: String?,
        chatUserId: String?,
        taskType: Int,
        msgId: String?,
        replyMsg: ReplyMsg?,
        fileId: String?,
        emoji: Emoji?,
        chatMsgType: Int?,
        question: String?,
        contactInfoType: Int?,
        chatContent: String?,
        memoryStatus: Int,
        role: String?,
    ): Result<CreateAgentTaskResponse> {
        fun createAgentTaskResult(): Flow<BaseResponse<CreateAgentTaskResponse>> = flow {
            emit(
                SocialRetrofit.apiService.createAgentTask(
                    CreateAgentTaskRequest(
                        agentId = agentId.orEmpty(),
                        chatUserId = chatUserId.orEmpty(),
                        taskType = taskType,
                        msgId = msgId,
                        replyMsg = replyMsg,
                        fileId = fileId,
                        emoji = emoji,
                        chatMsgType = chatMsgType,
                        question = question,
                        contactInfoType = contactInfoType,
                        chatContent = chatContent,
                        memoryStatus = memoryStatus,
                        role = role.orEmpty(),
                    )
                )
            )
        }

        // logFlow maps the response through checkResult and logs a code or data failure. The catch
        // only calls logCallError, which records the name and two ids but not the exception, and
        // emits nothing. A thrown call therefore ends as the NullPointerException "result is null"
        // from the elvis below. The methods down to finishGuide use the same pattern.
        return logFlow(
            "createAgentTask", createAgentTaskResult().flowOn(Dispatchers.IO)
        ).catch {
            logCallError(
                "createAgentTask", agentId,
                chatUserId,
            )
        }.firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }
    suspend fun createMoment(
        state: MomentState?,
        text: String?,
        fileIds: List<String>?,
    ): Result<CreateMomentResp> {
        // Records the shape of the moment content on the AI test timeline.
        val recorder = AiTestTimelineRecorder
        // The shape is worked out and recorded before the request is built, so it is recorded
        // whether or not the call then succeeds; nothing is recorded when recordRequest returns
        // false.
        val shouldRecord = AiTestApiRecords.recordRequest(AiTestApiEndpoint.MOMENT_CREATE, recorder)
        // Null or blank text is the empty shape. Text holding both "<tara-rich-text" and
        // "</tara-rich-text>", such as "<tara-rich-text>hi</tara-rich-text>", is rich text.
        // Anything else, such as "hi", is plain text.
        val shape = if (text.isNullOrBlank()) {
            "moment_create_empty"
        } else if (text.contains("<tara-rich-text") && text.contains("</tara-rich-text>")) {
            "moment_create_rich_text"
        } else {
            "moment_create_plain_text"
        }
        if (shouldRecord) {
            recorder.record("api_request", "shape", shape)
        }

        fun createMomentResult(): Flow<BaseResponse<CreateMomentResp>> = flow {
            emit(
                SocialRetrofit.apiService.createMoment(
                    CreateMomentRequest(
                        state = state,
                        text = text,
                        fileIds = fileIds,
                    )
                )
            )
        }

        // A throw logs only "createMoment error ", since no arguments are passed, and then ends as
        // "result is null".
        return logFlow(
            "createMoment", createMomentResult().flowOn(Dispatchers.IO)
        ).catch { logCallError("createMoment") }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }
    suspend fun deleteMoment(momentId: String?): Result<Unit> {
        // momentId is sent as given, null included; there is no orEmpty here, unlike dispatchTara.
        fun deleteMomentResult(): Flow<BaseResponse<Unit>> = flow {
            emit(SocialRetrofit.apiService.deleteMoment(DeleteMomentRequest(momentId)))
        }

        return logFlow(
            "deleteMoment", deleteMomentResult().flowOn(Dispatchers.IO)
        ).catch { logCallError("deleteMoment", momentId) }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }
    suspend fun dispatchTara(
        momentId: String?,
        targetUserId: String?,
        text: String?,
    ): Result<DispatchTaraRespData> {
        // Null momentId or targetUserId become empty strings, while text may stay null.
        fun dispatchTaraResult(): Flow<BaseResponse<DispatchTaraRespData>> = flow {
            emit(
                SocialRetrofit.apiService.dispatchTara(
                    DispatchTaraRequest(
                        momentId = momentId.orEmpty(),
                        targetUserId = targetUserId.orEmpty(),
                        text = text,
                    )
                )
            )
        }

        return logFlow(
            "dispatchTara", dispatchTaraResult().flowOn(Dispatchers.IO)
        ).catch { logCallError("dispatchTara") }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }
    suspend fun enterTeenMode(password: String?): Result<Unit> {
        fun enterTeenModeResult(): Flow<BaseResponse<Unit>> = flow {
            // A null password is sent as an empty string.
            emit(SocialRetrofit.apiService.enableTeenMode(TeenModeRequest(password.orEmpty())))
        }

        return logFlow(
            "enterTeenMode", enterTeenModeResult().flowOn(Dispatchers.IO)
        ).catch { logCallError("enterTeenMode") }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }
    suspend fun exitTeenMode(password: String?): Result<Unit> {
        // The same request shape as enterTeenMode, sent to the exitTeenMode endpoint.
        fun exitTeenModeResult(): Flow<BaseResponse<Unit>> = flow {
            emit(
                SocialRetrofit.apiService.exitTeenMode(TeenModeRequest(password.orEmpty()))
            )
        }
        return logFlow(
            "exitTeenMode", exitTeenModeResult().flowOn(Dispatchers.IO)
        ).catch { logCallError("exitTeenMode") }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }
    suspend fun finishGuide(type: Int): Result<Unit> {
        fun finishGuideResult(): Flow<BaseResponse<Unit>> = flow {
            emit(SocialRetrofit.apiService.finishGuide(FinishGuideRequest(type)))
        }
        // A throw logs the guide type, for example "finishGuide error 2", and ends as "result is
        // null".
        return logFlow(
            "finishGuide", finishGuideResult().flowOn(Dispatchers.IO)
        ).catch { logCallError("finishGuide", type) }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }
    suspend fun forwardTaraNetAnswer(
        answerId: String,
        directChat: Boolean
    ): Result<ForwardTaraNetAnswerResponse> {
        // handleResponse keeps code and data failures as they are, with their service exception.
        // The catch turns a thrown call into a new Exception holding only its message, or the
        // fixed text when the message is null. The type and stack trace of that throw are not
        // kept, and nothing is logged. The getters down to getEmojiConfig use the same shape.
        val result = flow {
            emit(apiService.forwardTaraNetAnswer(ForwardTaraNetAnswerRequest(answerId, directChat)))
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to forward tara net answer"))) }
            .firstOrNull()
        // A flow that completes without a value yields no result
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * count goes into the request as is; no range check happens locally.
     */
    suspend fun generateMsgIds(count: Int): Result<GenerateMsgIdResponse> {
        val result = flow {
            emit(apiService.generateMsgId(GenerateMsgIdRequest(count)))
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to generate msg ids"))) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    fun generateUserDemandPromptSseFlow(
        request: GenerateUserDemandPromptRequest
    ): Flow<String> {
        // Cold: nothing runs until the flow is collected, and each collection calls
        // generateUserDemandPromptSse(request) again inside the builder on IO.
        return flow<String> {
            generateUserDemandPromptSse(request)
        }.flowOn(Dispatchers.IO)
    }
    suspend fun getAgentConfigOptions(fromGuide: Boolean): Result<AgentConfigOptionsResp> {
        val result = flow {
            emit(apiService.getAgentConfigOptions(AgentConfigOptionsRequest(fromGuide)))
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to get agent config options"))) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * When the thrown exception has no message, the text names the task, for example "Failed to
     * get task t1".
     */
    suspend fun getAgentTask(taskId: String): Result<GetAgentTaskResponse> {
        val result = flow {
            emit(apiService.getAgentTask(GetAgentTaskRequest(taskId)))
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to get task $taskId"))) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun getChatStatus(agentId: String): Result<GetChatStatusResponse> {
        val result = flow {
            emit(apiService.getChatStatus(GetChatStatusRequest(agentId)))
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to get chat status"))) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * A null limit is sent as null in the request.
     */
    suspend fun getDemandFeed(limit: Int?): Result<RecommendDemandFeedRespData> {
        val result = flow {
            emit(apiService.recommendDemandFeed(RecommendDemandFeedReq(limit)))
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to get demand feed"))) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * No request body; this endpoint takes no arguments.
     */
    suspend fun getEmojiConfig(): Result<EmojiConfigResponse> {
        val result = flow {
            emit(apiService.getEmojiConfig())
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to get emoji config"))) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * This pattern, used down to getRecommendUsers, never looks at the response code and skips the
     * login-expiry hook, so any response with non-null data succeeds, even with a nonzero code.
     * Null data throws Exception(msg) inside map. The catch logs it at debug level, prints its
     * stack trace and emits it as the failure.
     */
    suspend fun getGuidePreset(): Result<GuidePresetRespData> = flow {
        emit(SocialRetrofit.apiService.getGuidePreset(GuidePresetRequest()))
    }
        .flowOn(Dispatchers.IO)
        .map { baseResponse ->
            Result.success(baseResponse.data ?: throw Exception(baseResponse.msg))
        }
        .catch { e ->
            Log.d("RemoteDataSource", "getGuidePreset error: ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))
    /**
     * Same pattern as getGuidePreset. The error log carries both ids, for example "getTasks error
     * (a1, u1): ...".
     */
    suspend fun getLastAgentTask(agentId: String, chatUserId: String): Result<GetAgentTaskResponse> = flow {
        emit(SocialRetrofit.apiService.getLastAgentTask(GetLastAgentTaskRequest(agentId, chatUserId)))
    }
        .flowOn(Dispatchers.IO)
        .map { baseResponse ->
            val resp = baseResponse.data ?: throw Exception(baseResponse.msg)
            // agentTask may be null, and then the log prints null for its agentId.
            Log.d(
                "RemoteDataSource",
                "getLast:  ${baseResponse.msg} : ${resp.agentTask?.agentId}"
            )
            Result.success(resp)
        }
        .catch { e ->
            Log.d("RemoteDataSource", "getTasks error ($agentId, $chatUserId): ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))
    /**
     * Each filter is sent as its value field, and an empty list is sent as an empty list.
     */
    suspend fun getMomentFeedState(filters: List<MomentFeedFilter>): Result<MomentFeedStateRespData> = flow {
        emit(SocialRetrofit.apiService.getMomentFeedState(MomentFeedStateRequest(filters.map { it.value })))
    }
        .flowOn(Dispatchers.IO)
        .map {
            Result.success(it.data ?: throw Exception(it.msg))
        }.catch { e->
            Log.d("RemoteDataSource", "getMomentFeedState error: ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))
    /**
     * Same pattern as getGuidePreset, except that a null msg gives the failure text "Unknown
     * error".
     */
    suspend fun getOsList(cursor: String): Result<ListOsResponse> = flow {
        emit(SocialRetrofit.apiService.listOs(ListOsRequest(cursor)))
    }
        .flowOn(Dispatchers.IO)
        .map { baseResponse ->
            Result.success(baseResponse.data ?: throw Exception(baseResponse.msg ?: "Unknown error"))
        }
        .catch { e ->
            Log.d("RemoteDataSource", "getOsList error: ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))
    /**
     * The error log includes agentId.
     */
    suspend fun getQuickReplies(agentId: String): Result<QuickReplyResponse> = flow {
        emit(SocialRetrofit.apiService.quickReply(QuickReplyRequest(agentId)))
    }
        .flowOn(Dispatchers.IO)
        .map { Result.success(it.data ?: throw Exception(it.msg)) }
        .catch { e ->
            Log.d("RemoteDataSource", "getQuickReplies error ($agentId): ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))
    suspend fun getRecommendDemands(): Result<RecommendDemandsResp> = flow {
        emit(SocialRetrofit.apiService.recommendDemands())
    }
        .flowOn(Dispatchers.IO)
        .map { Result.success(it.data ?: throw Exception(it.msg)) }
        .catch { e ->
            Log.d("RemoteDataSource", "recommendDemands error: ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))
    /**
     * Only scene.value reaches the request.
     */
    suspend fun getRecommendUsers(scene: RecommendScene): Result<RecommendUserResp> = flow {
        emit(SocialRetrofit.apiService.recommendUsers(RecommendUsersRequest(scene.value)))
    }
        .flowOn(Dispatchers.IO)
        .map { Result.success(it.data ?: throw Exception(it.msg)) }
        .catch { e ->
            Log.d("RemoteDataSource", "getRecommendUsers error: ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))
    /**
     * Returns the raw response, with no IO switch, catch, code check or login-expiry hook. A
     * thrown call reaches the caller, and the caller must read the code itself.
     */
    suspend fun getReferralData(): BaseResponse<ReferralWrapResponse> =
        SocialRetrofit.apiService.listReferrals()
    suspend fun getRemainEntitlement(
        agentId: String,
        typeList: List<Int>
    ): BaseResponse<RemainEntitlementResp> {
        // Same raw contract as getReferralData; agentId and typeList are sent unchanged.
        return SocialRetrofit.apiService.getRemainEntitlement(GetRemainEntitlementRequest(agentId, typeList))
    }
    /**
     * This pattern, used down to getTaraObservations, maps through toResult and emits a thrown
     * exception unchanged as the failure, without logging. lastOrNull waits for the flow to
     * finish; with one emission it returns the same value firstOrNull would.
     */
    suspend fun getReportOptionList(): Result<ReportOptionListResp> {
        val result = flow {
            emit(SocialRetrofit.apiService.getReportOptions())
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        // A flow that ends without emitting is reported as a failure
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun getSessionConfig(targetUserId: String, sessionId: String): Result<SessionConfigResp> {
        val result = flow {
            emit(SocialRetrofit.apiService.getSessionConfig(SessionConfigRequest(targetUserId, sessionId)))
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun getSkillCard(userId: String): Result<GetSkillCardResp> {
        val result = flow {
            emit(SocialRetrofit.apiService.getSkillCard(GetSkillCardRequest(userId)))
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun getSkillIcons(cursor: String): Result<SkillIconResp> {
        val result = flow {
            emit(SocialRetrofit.apiService.listUserSkillIcons(GetSkillIconsRequest(cursor)))
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * The defaults are an empty cursor and 30 items. The request takes them in the order cursor,
     * limit, userId, not in the parameter order.
     */
    suspend fun getSkillList(cursor: String = "", userId: String, limit: Int = 30): Result<GetSkillListResp> {
        val result = flow {
            emit(SocialRetrofit.apiService.listUserSkills(GetSkillListRequest(cursor, limit, userId)))
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun getStates(): Result<ListStateOptionResp> {
        val result = flow {
            emit(SocialRetrofit.apiService.listMomentStateOptions())
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * A null limit is sent as null.
     */
    suspend fun getTaraObservations(cursor: String, limit: Int? = null): Result<ListTaraObservationRespData> {
        val result = flow {
            emit(SocialRetrofit.apiService.listTaraObservations(ListTaraObservationRequest(cursor, limit)))
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
  /**
   * This pattern, used down to listMomentFeed, ignores the response code, so non-null data
   * succeeds whatever the code. checkNotNull throws IllegalStateException with msg when data is
   * null. The catch replaces any throw with a new Exception, so a null-data response and a network
   * error end in the same kind of text.
   */
  suspend fun getUnreadSysNotice(limit: Int): Result<UnreadSysNoticeResponse> =
      flow { emit(api.getUnreadSysNotice(UnreadSysNoticeRequest(limit))) }
          .flowOn(Dispatchers.IO)
          .map { Result.success(checkNotNull(it.data) { it.msg }) }
          .catch {
            // The number after "code=" is the thrown object's hashCode(), not a server code.
            emit(Result.failure(Exception("unread_sys_notice Load fail,code=${it.hashCode()}")))
          }
          .firstOrNull()
          ?: Result.failure(Exception("result is null"))
  /**
   * If firstOrNull() yields null, the elvis branch returns a "result is null" failure.
   */
  suspend fun getUserAgentConfig(type: Int): Result<AgentConfigResp> =
      flow { emit(api.getAgentConfig(UserAgentConfigRequest(type))) }
          .flowOn(Dispatchers.IO)
          .map { Result.success(checkNotNull(it.data) { it.msg }) }
          .catch {
            // The text names the type; for example, type 2 gives "Tara2 Load fail,code=" followed
            // by the hash.
            emit(Result.failure(Exception("Tara$type Load fail,code=${it.hashCode()}")))
          }
          .firstOrNull()
          ?: Result.failure(Exception("result is null"))
  suspend fun getUserDemand(targetUserId: String): Result<UserDemandsResp> {
    // The fixture load runs before the flow, on the caller's dispatcher, and its return value is
    // not used.
    AiTestUserMomentsFixtureStore.loadDemands(AppContextHolder.getContext())
    return flow { emit(api.getUserDemands(GetUserDemandRequest(targetUserId))) }
        .flowOn(Dispatchers.IO)
        .map { Result.success(checkNotNull(it.data) { it.msg }) }
        .catch {
          emit(Result.failure(Exception("Demand Load fail,code=${it.hashCode()}")))
        }
        .firstOrNull()
        ?: Result.failure(Exception("result is null"))
  }
  /**
   * Unlike its neighbours, this maps through checkResult. A nonzero code or null data becomes a
   * failure with its own exception and goes through handleLoginExpired, and only a thrown call
   * reaches the catch.
   */
  suspend fun getUserInfo(
    userId: String? = null,
    agentId: String? = null,
    taraNum: String? = null,
  ): Result<UserProfileResp> =
    flow {
      emit(
          api.getUserInfo(
              UserInfoRequest(
                  targetUserId = userId,
                  agentId = agentId,
                  taraNum = taraNum,
              )
          )
      )
    }
        .flowOn(Dispatchers.IO)
        .map { checkResult(it) }
        .catch {
          // Null ids print as null; for example, userId "u1" with no agentId gives
          // "UserInfo_u1_null Load fail,code=...".
          emit(Result.failure(Exception("UserInfo_${userId}_$agentId Load fail,code=${it.hashCode()}")))
        }
        .firstOrNull()
        ?: Result.failure(Exception("result is null"))
  suspend fun getUserMoments(
    cursor: String,
    targetUserId: String,
  ): Result<ListMomentResp> {
    // Runs with the same cursor that is sent below.
    AiTestUserMomentsFixtureStore.loadMoments(AppContextHolder.getContext(), cursor)
    return flow {
      emit(
          api.listMoments(
              ListMomentRequest(
                  cursor = cursor,
                  targetId = targetUserId,
              )
          )
      )
    }
        .flowOn(Dispatchers.IO)
        .map { Result.success(checkNotNull(it.data) { it.msg }) }
        .catch {
          // The text carries targetUserId, not the cursor.
          emit(Result.failure(Exception("moments_$targetUserId Load fail,code=${it.hashCode()}")))
        }
        .firstOrNull()
        ?: Result.failure(Exception("result is null"))
  }
  suspend fun listMomentFeed(
    filter: MomentFeedFilter,
    cursor: String?,
  ): Result<ListMomentFeedRespData> =
    flow {
      // The request gets filter.value, while the error text uses filter.name.
      emit(
          api.listMomentFeed(
              ListMomentFeedRequest(
                  filter = filter.value,
                  cursor = cursor,
              )
          )
      )
    }
        .flowOn(Dispatchers.IO)
        .map { Result.success(checkNotNull(it.data) { it.msg }) }
        .catch {
          emit(
            Result.failure(
              Exception("MomentFeed_${filter.name} Load fail,code=${it.hashCode()}"),
            ),
          )
        }
        .firstOrNull()
        ?: Result.failure(Exception("result is null"))
  /**
   * The response is discarded in map, so any response that arrives counts as success whatever its
   * code, and only a thrown call fails. The token and user id are separate call arguments.
   */
  suspend fun logout(
    authToken: String,
    userId: String,
  ): Result<Unit> =
    flow { emit(api.logoutUser(authToken, userId)) }
        .flowOn(Dispatchers.IO)
        .map { Result.success(Unit) }
        .catch {
          emit(Result.failure(Exception("Logout fail,code=${it.hashCode()}")))
        }
        .firstOrNull()
        ?: Result.failure(Exception("result is null"))
    /**
     * This pattern, used down to refreshToken, maps through handleResponse and emits a thrown
     * exception unchanged as the failure.
     */
    suspend fun markMomentFeedSeen(
        seenMomentId: String
    ): Result<MarkMomentFeedSeenRespData> {
        val result = flow {
            emit(SocialRetrofit.apiService.markMomentFeedSeen(MarkMomentFeedSeenRequest(seenMomentId)))
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun operateTaraObservation(
        observationId: String,
        operation: TaraObservationOp
    ): Result<Unit> {
        val result = flow {
            // Only operation.value is sent with the id.
            emit(SocialRetrofit.apiService.operateTaraObservation(OperateTaraObservationRequest(observationId, operation.value)))
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e ->
                TaraLogger.i("RemoteDataSource", "operateTaraObservation failed: observationId=$observationId", e)
                // Only thrown calls reach this point: the id and the exception are logged at info
                // level first. Code failures from handleResponse pass by unlogged.
                emit(Result.failure(e))
            }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun parseUserProfile(
        ids: List<String>
    ): Result<ParseUserProfileResponse> {
        val result = flow {
            emit(SocialRetrofit.apiService.parseUserProfile(ParseUserProfileRequest(ids)))
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun parseUserSkill(
        source: Int,
        async: Boolean,
        fileIds: List<String>,
        text: String,
        fromNoviceGuide: Boolean
    ): Result<ParseUserSkillResp> {
        val result = flow {
            // The arguments are passed by position, so their order must match the
            // ParseUserSkillRequest constructor.
            emit(
                SocialRetrofit.apiService.parseUserSkill(
                    ParseUserSkillRequest(
                    source,
                    async,
                    fileIds,
                    text,
                    fromNoviceGuide
                    )
                )
            )
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun refreshToken(
        registrationId: String,
        authToken: String,
        userId: String
    ): Result<LoginRespData> {
        // The oaid is read once into the request, and the log below prints it only through
        // maskOaid.
        val request = RefreshTokenRequest(registrationId, OaidManager.oaid)
        TaraLogger.i("RemoteDataSource", "refreshToken request oaid: ${OaidManager.maskOaid(request.oaid)}", null, Log.INFO)
        val result = flow {
            // authToken and userId travel as separate call arguments, outside the request body.
            emit(SocialRetrofit.apiService.refreshToken(authToken, userId, request))
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun reportBehavior(
        behaviorType: Int,
        entryType: Int,
        entryIds: List<String>,
        noAutoRetry: Boolean
    ): Result<Unit> {
        // 调试工具给出结果时直接返回，不发起请求
        BehaviorReportFixture.mockReportBehavior(AppContextHolder.getContext())?.let { return it }
        // This local shadows the api property. noAutoRetry true picks apiServiceNoRetry; false
        // picks the usual apiService.
        val api: SocialApi = if (noAutoRetry) SocialRetrofit.apiServiceNoRetry else SocialRetrofit.apiService
        val result = flow {
            emit(api.reportBehavior(ReportBehaviorRequest(behaviorType, entryType, entryIds)))
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e ->
                TaraLogger.i(
                    "RemoteDataSource",
                    "reportBehavior failed: behaviorType=$behaviorType, entryType=$entryType",
                    e
                )
                // The log names behaviorType and entryType but not entryIds. Only thrown calls
                // reach it; code failures come from handleResponse unlogged.
                emit(Result.failure(e))
            }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * 上报设备激活
     * @param eventTimeMs 事件时间戳
     */
    suspend fun reportDeviceActivation(
        oaid: String?,
        eventTimeMs: Long?
    ): Result<DeviceActivationData> = asFlow {
        // This block runs inside asFlow, whose toResult judges the response only after the block
        // returns.
        val data = SocialRetrofit.apiService.activateDevice(
            DeviceActivationRequest(
                oaid = oaid,
                eventTimeMs = eventTimeMs
            )
        )
        // With code 0 and no data, error() throws IllegalStateException before toResult runs; the
        // catch below logs it and emits nothing, so the caller gets "result is null". With a
        // nonzero code the check is skipped and toResult returns the service failure.
        data.ifSuccess { body ->
            body.data ?: error("上报设备激活接口未返回数据")
        }
    }.flowOn(Dispatchers.IO)
        .catch {
            TaraLogger.e(TAG, "上报设备激活失败", it)
        }
        .firstOrNull()
        ?: Result.failure(Exception("result is null"))
    /**
     * 统一上报统计数据。
     * @param extraParams 扩展参数
     */
    suspend fun reportStatistic(scene: Int = 1, type: Int, extraParams: Map<String, String> = emptyMap()): Result<Unit> {
        // 有调试预设结果时直接返回
        StatisticReportFixtureStore.getFixtureResult(AppContextHolder.getContext())?.let { return it }
        // The params map is built inside asFlow, so it is rebuilt on IO for each collection and
        // the trace id takes the time of the call.
        return asFlow {
            val map = mutableMapOf<String, String>().apply {
                // A missing udid is sent as an empty string.
                this[STATISTIC_UDID_KEY] = StatisticReportFixtureStore.getUdid(AppContextHolder.getContext()) ?: ""
                this[STATISTIC_CUID_KEY] = AppBuildConfig.STATISTIC_CUID
                // The epoch millis and the scene are joined by an underscore; for example, millis
                // 123 and scene 1 give "123_1".
                this[STATISTIC_TRACE_ID_KEY] = "${System.currentTimeMillis()}_$scene"
                this[STATISTIC_SCENE_KEY] = "$scene"
                this[STATISTIC_TYPE_KEY] = "$type"
                // Extra params go in last, so a key such as "scene" in extraParams replaces the
                // base value.
                putAll(extraParams)
            }
            // scene and type are sent both as request fields and as strings in the map. A throw is
            // logged through logTaraSKV at info level with nothing emitted, so it ends as "result
            // is null".
            SocialRetrofit.apiService.reportStatistic(ReportStatisticRequest(scene, type, map))
        }.flowOn(Dispatchers.IO)
            .catch { e ->
                logTaraSKV(
                    TAG, "统计上报",
                    mapOf(
                        "udid" to StatisticReportFixtureStore.getUdid(AppContextHolder.getContext()),
                        "error" to "$e",
                        "scene" to "$scene",
                        "type" to "$type"
                    )
                )
            }
            .firstOrNull()
            ?: Result.failure(Exception("result is null"))
    }
    /**
     * 发送短信验证码
     * @param phoneNumber 手机号码
     * @return Result<Unit>
     */
    suspend fun sendSmsCode(phoneNumber: String): Result<Unit> = asFlow {
        // toResult judges the response. The empty catch below swallows a thrown call without
        // logging, and the elvis turns it into "result is null".
        SocialRetrofit.apiService.sendSmsCode(
            SendSmsCodeRequest(phoneNumber = phoneNumber)
        )
    }.flowOn(Dispatchers.IO)
        .catch {
        }
        .firstOrNull()
        ?: Result.failure(Exception("result is null"))
    /**
     * 短信验证码登录
     * @param phoneNumber 手机号码
     * @param smsCode 短信验证码
     * @param inviteCode 邀请码（可选），为空时不透传
     * @return Result<LoginRespData> 登录成功返回 LoginRespData
     */
    suspend fun smsCodeLogin(
        phoneNumber: String,
        smsCode: String,
        inviteCode: String = ""
    ): Result<LoginRespData> {
        // Null when AppServiceHolder.appService is null or getPushTokenId gives null; jpushRid is
        // then sent as null.
        val pushToken = AppServiceHolder.appService?.getPushTokenId()
        // Built once on the caller's dispatcher, before the flow starts.
        val request = LoginRequest(
            loginType = LoginType.SMS_CODE.value,
            smsPhoneNumber = phoneNumber,
            smsCode = smsCode,
            inviteCode = if (inviteCode.isNotEmpty()) inviteCode else null,
            jpushRid = pushToken,
            oaid = OaidManager.getOaid(),
        )
        // The log goes through formatOaid, while the request keeps the value from getOaid.
        AppLogger.i(
            "RemoteDataSource",
            "smsCodeLogin request oaid: ${OaidManager.formatOaid(request.oaid)}",
            priority = Log.INFO
        )
        // The same empty-catch outcome as sendSmsCode: a thrown call ends as "result is null" with
        // nothing logged.
        return asFlow {
            SocialRetrofit.apiService.userLogin(request)
        }.flowOn(Dispatchers.IO)
            .catch {
            }
            .firstOrNull()
            ?: Result.failure(Exception("result is null"))
    }
    /**
     * 停止网络上报 VPN 的接口
     * @return Result<Unit> 停止成功
     */
    suspend fun stopTaraNet(agentId: String): Result<Unit> = asFlow {
        // The catch logs a throw with its exception, and it ends as "result is null"; code
        // failures come from toResult.
        SocialRetrofit.apiService.stopTaraNet(
            requestBody = StopTaraNetRequest(
                agentId = agentId,
            )
        )
    }.flowOn(Dispatchers.IO)
        .catch {
            TaraLogger.e(TAG, "停止示例网络上报 VPN 的接口失败", it)
        }
        .firstOrNull()
        ?: Result.failure(Exception("result is null"))
    suspend fun submitFeedback(
        type: FeedbackType,
        content: String,
        contact: String,
        imageFileIds: List<String> = emptyList()
    ): Result<Unit> = asFlow {
        // The feedback type is sent as its value and the contact as connectInfo. A thrown call is
        // swallowed by the empty catch and ends as "result is null".
        SocialRetrofit.apiService.submitFeedback(
            request = FeedbackRequest(
                feedbackType = type.value,
                content = content,
                connectInfo = contact,
                ids = imageFileIds
            )
        )
    }.flowOn(Dispatchers.IO)
        .catch {
        }
        .firstOrNull()
        ?: Result.failure(Exception("result is null"))
    suspend fun submitReportDesc(
        reportScene: Int,
        reportType: Int,
        reportDesc: String,
        imageFileIds: List<String>,
        entryId: String
    ): Result<SubmitReportResp> {
        val request = SubmitReportRequest(
            reportScene = reportScene,
            reportType = reportType,
            reportDesc = reportDesc,
            imageFileIds = imageFileIds,
            entryId = entryId
        )
        // Skips the login-expiry hook. Code 0 with data succeeds; code 0 without data throws
        // IllegalStateException, and any other code throws ResponseException. The catch emits
        // either exception unchanged as the failure.
        val result = flow { emit(api.submitReport(request)) }
            .flowOn(Dispatchers.IO)
            .map { response ->
                if (response.code == CODE_SUCCESS) {
                    val respBody = response.data ?: throw IllegalStateException("No result in ResponseSubmitReport")
                    Result.success(respBody)
                } else {
                    throw ResponseException("No result in ResponseSubmitReport (code=${response.code})")
                }
            }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * Only the code matters and the data is ignored. A nonzero code becomes a failed Result
     * directly rather than a throw, so the catch sees only thrown calls.
     */
    suspend fun unregister(): Result<Unit> {
        val result = flow { emit(api.unregisterUser()) }
            .flowOn(Dispatchers.IO)
            .map { resp ->
                if (resp.code != CODE_SUCCESS) {
                    Result.failure(ResponseException(message = "Request failed, code: ${resp.code}"))
                } else {
                    Result.success(Unit)
                }
            }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * A null content or status is sent as null. The code alone decides the result, and the data is
     * ignored.
     */
    suspend fun updateAgentTask(taskId: String, content: String?, status: Int?): Result<Unit> {
        val result = flow {
            emit(
                api.updateAgentTask(
                    UpdateAgentTaskRequest(
                        taskId = taskId,
                        content = content,
                        status = status
                    )
                )
            )
        }
            .flowOn(Dispatchers.IO)
            .map { response ->
                if (response.code == CODE_SUCCESS) {
                    Result.success(Unit)
                } else {
                    Result.failure(
                        ResponseException("Request failed, code: ${response.code}")
                    )
                }
            }
            .catch { e ->
                Log.w("RemoteDataSource", "updateAgentTask failed, taskId=$taskId", e)
                // Only thrown calls are logged here; a nonzero code becomes a failure in map
                // without passing through this catch.
                emit(Result.failure(e))
            }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * The same code-only check as updateAgentTask; taskMode and role may be null.
     */
    suspend fun updateAgentTaskMode(
        agentId: String,
        chatUserId: String,
        taskMode: Int?,
        role: String?
    ): Result<Unit> {
        val result = flow {
            emit(
                api.updateAgentTaskMode(
                    UpdateAgentTaskModeRequest(
                        agentId = agentId,
                        chatUserId = chatUserId,
                        taskMode = taskMode,
                        role = role
                    )
                )
            )
        }
            .flowOn(Dispatchers.IO)
            .map { response ->
                if (response.code == CODE_SUCCESS) {
                    Result.success(Unit)
                } else {
                    Result.failure(
                        ResponseException("Request failed, code: ${response.code}")
                    )
                }
            }
            .catch { e ->
                Log.w("RemoteDataSource", "updateAgentTaskMode failed, agentId=$agentId, chatUserId=$chatUserId", e)
                emit(Result.failure(e))
            }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun updateMoment(
        momentId: String,
        state: MomentState?,
        text: String?,
        fileIds: List<String>?,
        status: Int?,
        isTop: Boolean?
    ): Result<Unit> {
        val result = flow {
            emit(
                api.updateMoment(
                    UpdateMomentRequest(
                        momentId = momentId,
                        state = state,
                        text = text,
                        fileIds = fileIds,
                        status = status,
                        isTop = isTop
                    )
                )
            )
        }
            .flowOn(Dispatchers.IO)
            .map { response ->
                if (response.code != CODE_SUCCESS) {
                    // Thrown, so the catch below also logs a code failure with momentId, unlike
                    // updateAgentTask; the caller still gets the ResponseException as the failure.
                    throw ResponseException(message = "Request failed, code: ${response.code}")
                }
                Result.success(Unit)
            }
            .catch { e ->
                Log.w("RemoteDataSource", "updateMoment failed, momentId=$momentId", e)
                emit(Result.failure(e))
            }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    /**
     * The same throw-in-map check as updateMoment, but the catch logs nothing.
     */
    suspend fun updateSkillCard(title: String): Result<Unit> {
        val result = flow { emit(api.updateSkillCard(UpdateSkillCardRequest(title = title))) }
            .flowOn(Dispatchers.IO)
            .map { response ->
                if (response.code != CODE_SUCCESS) {
                    throw ResponseException(message = "Request failed, code: ${response.code}")
                }
                Result.success(Unit)
            }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    suspend fun updateSkillSuggestion(
        request: UpdateSkillSuggestionRequest
    ): Result<UpdateSkillSuggestionRespData> {
        val result = flow { emit(api.updateSkillSuggestion(request)) }
            .flowOn(Dispatchers.IO)
            .map { response ->
                if (response.code == CODE_SUCCESS) {
                    // A success code with no result body is a failure, as in submitReportDesc.
                    Result.success(
                        response.data
                            ?: throw IllegalStateException("No result in UpdateSkillSuggestion")
                    )
                } else {
                    // Caught below, logged with the whole request and emitted as the failure.
                    throw ResponseException(message = "Request failed, code: ${response.code}")
                }
            }
            .catch { e ->
                Log.w("RemoteDataSource", "updateSkillSuggestion failed, request=$request", e)
                emit(Result.failure(e))
            }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
    // 更新标题建议
    suspend fun updateTitleSuggestion(request: UpdateTitleSuggestionRequest): Result<UpdateTitleSuggestionRespData> {
        // suspendIfLegal runs the call under withContext(Dispatchers.IO) and maps it through
        // toResult. With no flow there is no "result is null" path, and a throw comes back as the
        // failure. The three update methods below take the same path.
        return suspendIfLegal {
            SocialRetrofit.apiService.updateTitleSuggestion(request)
        }
    }
    // 更新agent配置
    suspend fun updateUserAgentConfig(request: UpdateAgentConfigRequest): Result<Unit> {
        // A code 0 response with no data still succeeds, since T is Unit.
        return suspendIfLegal {
            SocialRetrofit.apiService.updateAgentConfig(request)
        }
    }
    // 更新用户需求
    suspend fun updateUserDemand(
        demand: String?,
        desc: String?,
        prompt: String?,
        fileIds: List<String>?,
        status: DemandTaskStatus?
    ): Result<Unit> {
        return suspendIfLegal {
            // status is sent as its value, or null, and UpdateDemandRequest takes it before
            // fileIds.
            SocialRetrofit.apiService.updateUserDemand(UpdateDemandRequest(demand, desc, prompt, status?.value, fileIds))
        }
    }
    // 更新用户资料
    suspend fun updateUserProfile(request: UpdateUserProfileRequest): Result<Unit> {
        return suspendIfLegal {
            SocialRetrofit.apiService.updateUserProfile(request)
        }
    }
    // 上传文件
    suspend fun uploadFile(
        file: File,
        fileName: String,
        scene: UploadFileScene
    ): Result<UploadFileResp> {
        // From here on, the name scene refers to this text part, built from the parameter's value.
        val scene: RequestBody =
            scene.value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        // The caller's fileName travels in its own text part.
        val displayName2: RequestBody =
            fileName.toRequestBody("text/plain".toMediaTypeOrNull())
        // 计算文件 MD5
        val hash = file.source().use { source ->
            val hashingSource = HashingSource.md5(source)
            val buffer = Buffer()
            // Reads the whole file in 8192-byte steps until read returns -1, and every byte passes
            // through the MD5 hash on the way. This runs on the caller's dispatcher, since
            // suspendIfLegal moves only the upload to IO.
            while (hashingSource.read(buffer, 8192L) != -1L) {
            }
            // Okio's hex() gives 32 lowercase hex characters, sent as the file_md5 part.
            hashingSource.hash.hex()
        }
        val hashPart = hash.toRequestBody("text/plain".toMediaTypeOrNull())
        val fileType = "image/*".toString().toMediaTypeOrNull()
        val requestFile = file.asRequestBody(fileType)
        // The form field is file_data, and its file name comes from the file on disk, which can
        // differ from fileName.
        val body = MultipartBody.Part.createFormData(
            "file_data", file.getName(), requestFile
        )
        // The upload goes through toResult, and a thrown upload becomes the failure.
        return suspendIfLegal {
            SocialRetrofit.apiService.uploadFile(
                scene = scene,
                fileName = displayName2,
                fileMd5 = hashPart,
                file = body
            )
        }
    }
    suspend fun verifyInviteCode(inviteCode: String): BaseResponse<Unit> {
        val context = AppContextHolder.getContext()
        // A debug fixture response, when present, is returned without any request.
        val fixtureResponse = InviteCodeVerifyFixture.getFixtureResponse(context)
        if (fixtureResponse != null) {
            return fixtureResponse
        }

        // A raw call with no IO switch, catch or code check here; the caller reads the code.
        return SocialRetrofit.apiService.verifyInviteCode(
            VerifyInviteCodeRequest(inviteCode)
        )
    }
}

/** Keys of the base fields that every statistic report carries in its params. */
private const val STATISTIC_UDID_KEY = "udid"
private const val STATISTIC_CUID_KEY = "cuid"
private const val STATISTIC_TRACE_ID_KEY = "trace_id"
private const val STATISTIC_SCENE_KEY = "scene"
private const val STATISTIC_TYPE_KEY = "type"

/** Build values sent with the statistic reports. */
private object AppBuildConfig {
    /** The client id: the application id of this build. */
    val STATISTIC_CUID: String get() = AppContextHolder.getContext().packageName
}

/** Logs [title] with its key-value fields under [tag]. */
private fun logTaraSKV(tag: String, title: String, fields: Map<String, String?>) {
    // Entries are joined with ", ", and a null value prints as null; for example, title "t" with
    // udid null gives "t udid=null, ...".
    AppLogger.i(tag, "$title ${fields.entries.joinToString { "${it.key}=${it.value}" }}")
}
