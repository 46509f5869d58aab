/*
 * Contract for the share sheet: state is observed as a StateFlow, one-off outcomes arrive on
 * events, and the methods drive selecting, sending, copying, WeChat sharing and the publish guide.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.share.wechat.WeChatShareChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface ConversationShareActions {
    val state: StateFlow<ConversationShareUiState>
    val events: Flow<ConversationShareEvent>
    val showCopyLink: Boolean

    fun select(sessionId: String)
    fun updateNote(note: String)
    fun send()
    fun copyLink()
    fun shareToWeChat(channel: WeChatShareChannel)
    fun prepareGoPublish()
    fun dismissPublishGuide()
    fun clearForDismiss()
}
