/*
 * Turns each app framework config emission into the chat notice dialog state on the view model,
 * then logs the decision. Only an agent-direct session with a social agent and a non-null config
 * can show the dialog; every other case resets both fields to the defaults of
 * ChatNoticeDialogState.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.SessionKind
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import logging.AppLogger
import android.util.Log

class MainTaraChatNoviceGuideCollector(
    private val sessionKind: SessionKind,
    private val agentType: AgentType,
    private val sessionId: String,
    private val viewModel: ConversationDetailViewModel
) : FlowCollector<GetAppFrameworkConfigResp?> {
    override suspend fun emit(value: GetAppFrameworkConfigResp?) {
        val response = value
        val noticeState = if (sessionKind == SessionKind.AgentDirect && agentType == AgentType.Social && response != null) {
            val chatGuide = response.noviceGuideStatus?.firstOrNull { it.type == NoviceGuideType.Chat.value }
            ChatNoticeDialogState(
                showChatNoticeDialog = chatGuide?.finished == false,
                isUpdateFromV10 = response.isV10User
            )
        } else {
            ChatNoticeDialogState()
        }
        // The log repeats the Chat guide lookup on its own; guideCount is -1 when the config or
        // its guide list is null.
        AppLogger.log(
            "ConversationDetailViewModel",
            "mainTaraChatGuide sessionId=${sessionId.maskSenderId()} configReady=${response != null} " +
                "present=${response?.noviceGuideStatus?.firstOrNull { it.type == NoviceGuideType.Chat.value } != null} " +
                "finished=${response?.noviceGuideStatus?.firstOrNull { it.type == NoviceGuideType.Chat.value }?.finished} " +
                "show=${noticeState.showChatNoticeDialog} guideCount=${response?.noviceGuideStatus?.size ?: -1}",
            priority = Log.INFO
        )
        viewModel._chatNoticeState.update { it.copy(showChatNoticeDialog = noticeState.showChatNoticeDialog, isUpdateFromV10 = noticeState.isUpdateFromV10) }
    }
}
