package com.torlavel.social.data

import app.chat.model.Emoji
import app.chat.model.ReplyMsg
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OO880
import com.torlavel.social.debug.AiTestApiEndpoint
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.model.CreateMomentResp
import com.torlavel.social.model.DispatchTaraRespData
import com.torlavel.social.model.chat.CreateAgentTaskResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.social.model.MomentState

// Suspend calls that send agent task, moment, teen mode and guide requests.
// Each call runs its work on the IO dispatcher and returns the outcome as a Result.
class RemoteDataSource {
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
        // The flow is cold, so the request is only sent when firstOrNull collects it, and only its
        // first emission is used.
        fun createAgentTaskResult(): Flow<Result<CreateAgentTaskResponse>> = flow {
            emit(
                TaraSocialApi.createAgentTask(
                    chatUserId = chatUserId,
                    request = AgentTaskRequest(
                        agentId = agentId,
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
                        role = role,
                    )
                )
            )
        }

        // Only the request flow runs on the IO dispatcher. The log flow's own steps run in the
        // caller's context, since flowOn moves only what is upstream of it.
        return agentTaskLogFlow(
            createAgentTaskResult().flowOn(Dispatchers.IO)
        ).catch {
            // Catches exceptions from both the request and the log flow. If nothing is emitted
            // after that, firstOrNull yields null, and the caller gets a failure wrapping
            // NullPointerException rather than null.
            createAgentTaskErrorHandler(
                agentId,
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
        val shouldRecord = OO880.Ilil(AiTestApiEndpoint.MOMENT_CREATE, recorder)
        // Null or blank text counts as empty. Rich text needs both the opening and the closing
        // tag, so "<tara-rich-text>hi" with no closing tag is recorded as plain text.
        val shape = if (text.isNullOrBlank()) {
            "moment_create_empty"
        } else if (text.contains("<tara-rich-text") && text.contains("</tara-rich-text>")) {
            "moment_create_rich_text"
        } else {
            "moment_create_plain_text"
        }
        // Only the shape label is recorded, never the text. This happens before the request is
        // sent, so requests that later fail are recorded too.
        if (shouldRecord) {
            recorder.record("api_request", "shape", shape)
        }

        fun createMomentResult(): Flow<Result<CreateMomentResp>> = flow {
            emit(
                TaraSocialApi.createMoment(
                    ContentRequest(
                        momentState = state,
                        content = text,
                        fileIds = fileIds,
                    )
                )
            )
        }

        // This uses the same cold-flow, catch and null-fallback pattern as createAgentTask, and
        // each method below repeats it.
        return momentLogFlow(
            createMomentResult().flowOn(Dispatchers.IO)
        ).catch { createMomentErrorHandler() }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }

    suspend fun deleteMoment(momentId: String?): Result<Unit> {
        fun deleteMomentResult(): Flow<Result<Unit>> = flow {
            emit(TaraSocialApi.deleteMoment(ContentID(momentId)))
        }

        return deleteMomentLogFlow(
            deleteMomentResult().flowOn(Dispatchers.IO)
        ).catch { deleteMomentErrorHandler(momentId) }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }

    suspend fun dispatchTara(
        momentId: String?,
        targetUserId: String?,
        text: String?,
    ): Result<DispatchTaraRespData> {
        fun dispatchTaraResult(): Flow<Result<DispatchTaraRespData>> = flow {
            emit(
                TaraSocialApi.dispatchTara(
                    DispatchTaraReqBody(
                        momentId = momentId,
                        targetUserId = targetUserId,
                        text = text,
                    )
                )
            )
        }

        return dispatchTaraLogFlow(
            dispatchTaraResult().flowOn(Dispatchers.IO)
        ).catch { dispatchTaraErrorHandler() }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }

    /**
     * The password goes into the request body as given. A null password is not rejected here.
     */
    suspend fun enterTeenMode(password: String?): Result<Unit> {
        fun enterTeenModeResult(): Flow<Result<Unit>> = flow {
            emit(TaraSocialApi.enterTeenMode(TeenModePasswordReq(password)))
        }

        return enterTeenModeLogFlow(
            enterTeenModeResult().flowOn(Dispatchers.IO)
        ).catch { enterTeenModeErrorHandler() }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }

    suspend fun exitTeenMode(password: String?): Result<Unit> {
        fun exitTeenModeResult(): Flow<Result<Unit>> = flow {
            emit(
                TaraSocialApi.exitTeenMode(TeenModePasswordReq(password))
            )
        }
        return exitTeenModeLogFlow(
            exitTeenModeResult().flowOn(Dispatchers.IO)
        ).catch { exitTeenModeErrorHandler() }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }

    suspend fun finishGuide(type: Int): Result<Unit> {
        fun finishGuideResult(): Flow<Result<Unit>> = flow {
            emit(TaraSocialApi.finishGuide(FinishGuideRequest(type)))
        }
        return finishGuideLogFlow(
            finishGuideResult().flowOn(Dispatchers.IO)
        ).catch { finishGuideErrorHandler(type) }
            .firstOrNull() ?: Result.Companion.failure(NullPointerException("result is null"))
    }
}
