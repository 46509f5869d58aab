package com.torlavel.chat.mvi.vm

import androidx.lifecycle.viewModelScope
import com.android.basiclib.bean.OkResult
import com.torlavel.chat.ChatHistory
import com.torlavel.chat.chatkit.MessageStatus
import com.torlavel.chat.chatkit.TextMessage
import com.torlavel.social.StandIn
import event.ChatEvent
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The legacy chat: a text goes to Tara over sse_post_msg, the streamed reply shows, and both join the history. */
@RunWith(RobolectricTestRunner::class)
class ChatViewModelTest {

    companion object {
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            StandIn.server
        }
    }

    @Test
    fun aTextIsAnsweredOverTheStreamAndBothJoinTheHistory() {
        StandIn.login()
        val chat = ChatViewModel()
        val events = mutableListOf<ChatEvent>()
        chat.viewModelScope.launch { chat.uiEffectFlow.collect { events += it } }

        chat.viewModelScope.launch { chat.sendTextMessage("今天运势如何") }
        StandIn.waitUntil("Tara's reply") { events.any { it is ChatEvent.AssistantMessageResult } }

        val sent = events.filterIsInstance<ChatEvent.AppendMessage>().single().baseMessage as TextMessage
        assertTrue(ChatEvent.TextMessageState(sent.id, MessageStatus.SUCCESS) in events)
        val reply = events.filterIsInstance<ChatEvent.AssistantMessageResult>().single().baseMessage as TextMessage
        assertFalse(reply.isSent)
        assertTrue(reply.content, reply.content.endsWith("you said: 今天运势如何"))

        val history = StandIn.awaitOnIo { chat.loadChatHistory("") } as OkResult.Success<ChatHistory>
        assertEquals(listOf("今天运势如何", reply.content), history.data.history.map { it.textMsg })
    }
}
