/*
 * Builds a create-agent-task request from the caller's arguments, sends it through the shared
 * Retrofit API service, and emits the BaseResponse to the collector as received.
 */
package com.torlavel.social.data

import app.chat.model.Emoji
import app.chat.model.ReplyMsg
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.CreateAgentTaskRequest
import com.torlavel.social.model.chat.CreateAgentTaskResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun createAgentTaskResult(collector: FlowCollector<BaseResponse<CreateAgentTaskResponse>>, agentId: String?, chatUserId: String?, taskType: Int, msgId: String?, replyMsg: ReplyMsg?, fileId: String?, emoji: Emoji?, chatMsgType: Int?, question: String?, contactInfoType: Int?, chatContent: String?, memoryStatus: Int, role: String?) {
    // Null agentId, chatUserId and role become empty strings through orEmpty, while every other
    // nullable field goes into the request unchanged; an exception thrown by the call is not
    // caught here.
    val response = SocialRetrofit.apiService.createAgentTask(CreateAgentTaskRequest(agentId.orEmpty(), chatUserId.orEmpty(), taskType, msgId, replyMsg, fileId, emoji, chatMsgType, question, contactInfoType, chatContent, memoryStatus, role.orEmpty()))
    collector.emit(response)
}
