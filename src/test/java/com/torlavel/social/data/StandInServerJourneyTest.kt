package com.torlavel.social.data

import com.syrara.tara.AppComponent
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.SessionKind
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's own repositories, as App's component joins them, against the server stand-in: SMS
 * login, then a message to the Tara agent, which the conversation home reads back.
 */
@RunWith(RobolectricTestRunner::class)
class StandInServerJourneyTest : StandInTest() {
    @Test
    fun loginThenSendAMessageThatTheHomeShows() {
        StandIn.loginOnline()
        val component = StandIn.component
        val conversations = AppComponent.getConversationRepositoryProvider(component).get()
        val sender = AppComponent.getConversationMessageSenderProvider(component).get()

        val tara = awaitOnIo {
            conversations.enterByOpenSpec(ConversationOpenSpec(SessionKind.AgentDirect, agentType = AgentType.Social), 20)
        }.getOrThrow()
        val sessionId = tara.listItem.chatState!!.sessionId
        awaitOnIo { sender.sendText(sessionId, "你好 Tara") }.getOrThrow()

        awaitOnIo { conversations.refreshHome() }.getOrThrow()
        val row = awaitOnIo {
            conversations.observeHomeItems().first { rows -> rows.any { it.chatState?.sessionId == sessionId } }
        }.first { it.chatState?.sessionId == sessionId }
        // The row shows the conversation's latest message: my Tara's answer to mine.
        assertTrue(row.display.previewText.orEmpty(), row.display.previewText.orEmpty().endsWith("you said: 你好 Tara"))
    }
}
