package com.torlavel.social.data

import androidx.compose.runtime.internal.StabilityInferred
import com.torlavel.social.model.AgentConfigOptionsResp
import com.torlavel.social.model.GenerateUserDemandPromptRequest
import com.torlavel.social.model.RecommendDemandFeedRespData
import com.torlavel.social.model.chat.EmojiConfigResponse
import com.torlavel.social.model.chat.ForwardTaraNetAnswerResponse
import com.torlavel.social.model.chat.GenerateMsgIdResponse
import com.torlavel.social.model.chat.GetAgentTaskResponse
import com.torlavel.social.model.chat.GetChatStatusResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

// Suspending and flow-returning remote calls for answers, message ids, agent settings, tasks,
// chat status, demand feeds and emoji config.
@StabilityInferred(parameters = 0)
class RemoteDataSource {

    suspend fun forwardTaraNetAnswer(
        answerId: String,
        directChat: Boolean
    ): Result<ForwardTaraNetAnswerResponse> {
        // Only the API call runs on Dispatchers.IO, because flowOn affects upstream steps only, so
        // handleResponse runs in the caller's context. The catch comes after map, so a throw from
        // either step becomes a failed Result instead of escaping. Only the message is kept, not
        // the original exception type.
        val result = flow {
            emit(apiService.forwardTaraNetAnswer(answerId, directChat))
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to forward tara net answer"))) }
            .firstOrNull()
        // A flow that completes without a value yields no result
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun generateMsgIds(count: Int): Result<GenerateMsgIdResponse> {
        // The flow emits exactly once, so firstOrNull returns that single Result or the caught
        // failure.
        val result = flow {
            emit(apiService.generateMsgIds(count))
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
        // This flow is cold: nothing is requested until it is collected, and each collection calls
        // generateUserDemandPromptSse again. It has no catch, so errors reach the collector.
        return flow<String> {
            emitAll(apiService.generateUserDemandPromptSse(request))
        }.flowOn(Dispatchers.IO)
    }

    suspend fun getAgentConfigOptions(fromGuide: Boolean): Result<AgentConfigOptionsResp> {
        val result = flow {
            emit(apiService.getAgentConfigOptions(fromGuide))
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to get agent config options"))) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    /**
     * The failure fallback includes taskId, so messages from different tasks can be told apart.
     */
    suspend fun getAgentTask(taskId: String): Result<GetAgentTaskResponse> {
        val result = flow {
            emit(apiService.getAgentTask(taskId))
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to get task $taskId"))) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun getChatStatus(agentId: String): Result<GetChatStatusResponse> {
        val result = flow {
            emit(apiService.getChatStatus(agentId))
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to get chat status"))) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    /**
     * A null limit is passed to the API unchanged.
     */
    suspend fun getDemandFeed(limit: Int?): Result<RecommendDemandFeedRespData> {
        val result = flow {
            emit(apiService.getDemandFeed(limit))
        }
            .flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { emit(Result.failure(Exception(it.message ?: "Failed to get demand feed"))) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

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

}
