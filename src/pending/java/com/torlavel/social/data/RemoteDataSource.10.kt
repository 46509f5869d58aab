package com.torlavel.social.data

import android.util.Log
import com.torlavel.social.model.UpdateSkillSuggestionRequest
import com.torlavel.social.model.UpdateSkillSuggestionRespData
import com.torlavel.social.model.feedback.SubmitReportRequest
import com.torlavel.social.model.feedback.SubmitReportResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import app.social.model.MomentState

// Suspending remote calls that submit a report and update agents, moments and skill cards.
// Each request runs as a flow on the IO dispatcher, its failures are caught into a Result,
// and a flow that emits nothing ends as a failed Result.
class RemoteDataSource(
    private val api: ApiService,
) {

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
            imgList = imageFileIds,
            entryId = entryId
        )
        // Only the api call runs on the IO dispatcher, because flowOn affects upstream operators
        // only; map and catch run in the caller's context. The catch sits after map, so exceptions
        // from both the call and the code check end as a failed Result.
        val result = flow { emit(api.submitReport(request)) }
            .flowOn(Dispatchers.IO)
            .map { response ->
                if (response.code == CODE_SUCCESS) {
                    // A success code with no body is thrown here, so the catch below turns it into
                    // a failed Result like any other error.
                    val respBody = response.result ?: throw IllegalStateException("No result in ResponseSubmitReport")
                    Result.success(respBody)
                } else {
                    throw ResponseException("No result in ResponseSubmitReport (code=${response.code})")
                }
            }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        // The flow emits once or fails into catch, so null is reached only if nothing was emitted
        // at all.
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun unregister(): Result<Unit> {
        val result = flow { emit(api.unregister()) }
            .flowOn(Dispatchers.IO)
            .map { resp ->
                if (resp.code != CODE_SUCCESS) {
                    // A non-success code becomes a failure here without passing through catch. The
                    // caller sees the same result either way.
                    Result.failure(ResponseException(message = "Request failed, code: ${resp.code}"))
                } else {
                    Result.success(Unit)
                }
            }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun updateAgentTask(taskId: String, content: String?, status: Int?): Result<Unit> {
        val result = flow {
            emit(
                api.updateAgentTask(
                    AgentTaskUpdateRequest(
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
                    // A non-success code is returned directly and never reaches the catch, so it
                    // is not logged. Only thrown exceptions are logged.
                    Result.failure(
                        ResponseException("Request failed, code: ${response.code}")
                    )
                }
            }
            .catch { e ->
                Log.w("RemoteDataSource", "updateAgentTask failed, taskId=$taskId", e)
                emit(Result.failure(e))
            }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun updateAgentTaskMode(
        agentId: String,
        chatUserId: String,
        taskMode: Int?,
        role: String?
    ): Result<Unit> {
        val result = flow {
            emit(
                api.updateAgentTaskMode(
                    AgentTaskModeUpdateRequest(
                        botUserId = agentId,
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
                    // As in updateAgentTask, a non-success code is returned without being logged.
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
        state: MomentState,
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
                        state = state.toInt(),
                        content = text,
                        imgList = fileIds,
                        status = status,
                        isTop = isTop
                    )
                )
            )
        }
            .flowOn(Dispatchers.IO)
            .map { response ->
                if (response.code != CODE_SUCCESS) {
                    // Throwing sends a non-success code through the logging catch, so it is logged
                    // like a network error.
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

    suspend fun updateSkillCard(title: String): Result<Unit> {
        val result = flow { emit(api.updateSkillCard(AgentSkillUpdateRequest(title = title))) }
            .flowOn(Dispatchers.IO)
            .map { response ->
                if (response.code != CODE_SUCCESS) {
                    // Throwing here ends the same way as returning a failure, because this catch
                    // does not log.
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
                    // A success code with no result body still succeeds, with an empty brief. In
                    // submitReportDesc the same case is a failure.
                    Result.success(
                        response.result
                            ?: UpdateSkillSuggestionRespData(skillEngineCardBrief = "")
                    )
                } else {
                    throw ResponseException(message = "Request failed, code: ${response.code}")
                }
            }
            .catch { e ->
                Log.w("RemoteDataSource", "updateSkillSuggestion failed, request=$request", e)
                // The log line includes the request's string form.
                emit(Result.failure(e))
            }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

}
