package com.torlavel.social.viewmodel.taranet

import com.syrara.tara.AppComponent
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationContent.ConversationCard
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * TaraNet answers: another user's Tara sent to my moment answers in the TaraNet card of my Tara's
 * conversation; I forward the answer to its author once, and once I stop TaraNet no answer comes.
 */
@RunWith(RobolectricTestRunner::class)
class TaraNetTest : StandInTest() {
    private val conversations get() = AppComponent.getConversationRepositoryProvider(StandIn.component).get()

    /** The answers of the TaraNet cards in my Tara's conversation, as the server sends them. */
    private fun myAnswers() = awaitOnIo { conversations.enterByOpenSpec(ConversationOpenSpec(SessionKind.AgentDirect, agentType = AgentType.Social), 20) }
        .getOrThrow().messagePage.messages.mapNotNull { it.content as? ConversationCard }.flatMap { it.taraNetAnswers }.map { it.answer }

    private fun peerMessages(peer: StandIn.Peer, sessionId: String) =
        peer.post("/api/community/v1/conversation/message/list", """{"session_id":"$sessionId"}""")!!.getAsJsonObject("page").getAsJsonArray("messages")

    @Test
    fun aDispatchedTarasAnswerIsForwardedOnceAndNoneComesAfterAStop() {
        StandIn.loginOnline()
        val momentId = awaitOnIo { StandIn.social.createMoment(null, "Anyone up for tennis?", null) }.getOrThrow().momentId
        val mo = StandIn.Peer(nickname = "Mo")
        mo.post("/api/community/v1/moment/dispatch_tara", """{"moment_id":"$momentId","text":"Mo coaches on Saturdays"}""")

        val tara = awaitOnIo { conversations.enterByOpenSpec(ConversationOpenSpec(SessionKind.AgentDirect, agentType = AgentType.Social), 20) }
            .getOrThrow().listItem.chatState!!.sessionId
        val detail = StandIn.viewModel<ConversationDetailViewModel>("sessionId" to tara)
        val card = awaitOnIo { detail.state.first { s -> s.messageUiStates.any { it.content is ConversationCard } } }.messageUiStates.first { it.content is ConversationCard }
        val answer = (card.content as ConversationCard).taraNetAnswers.single()
        assertEquals("Mo coaches on Saturdays", answer.answer)
        assertEquals(mo.userId, answer.userProfile.userID)

        val withMo = awaitOnIo { detail.forwardTaraNetAnswer(card, answer, directChat = false) }!!
        val sent = peerMessages(mo, withMo)
        assertEquals("Mo coaches on Saturdays", sent.last().asJsonObject.getAsJsonObject("content").getAsJsonObject("text").get("text").asString)
        awaitOnIo { detail.forwardTaraNetAnswer(card, answer, directChat = false) } // already forwarded: nothing goes out again
        assertEquals(sent.size(), peerMessages(mo, withMo).size())

        val agentId = awaitOnIo { StandIn.social.currentAgentConfig.first { !it?.agentId.isNullOrEmpty() } }!!.agentId
        awaitOnIo { StandIn.social.stopTaraNet(agentId) }.getOrThrow()
        StandIn.Peer(nickname = "Li").post("/api/community/v1/moment/dispatch_tara", """{"moment_id":"$momentId","text":"Li plays too"}""")
        assertEquals(listOf("Mo coaches on Saturdays"), myAnswers())
    }
}
