package com.torlavel.social.viewmodel.taranet

import app.social.model.DemandFeedCard
import com.torlavel.social.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** TaraNet: the moment feed (send my Tara to a moment) and the Tara help detail (demand cards). */
@RunWith(RobolectricTestRunner::class)
class TaraNetTest {

    companion object {
        val server get() = StandIn.server

        /** Before the runner creates App, whose start already builds the clients. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StandIn.server
        }
    }

    @Test
    fun feedSendsMyTaraToAMomentAndHelpDetailSendsADemandCardsDraft() {
        val peer = StandIn.Peer(nickname = "Mo")
        val momentId = peer.post("/api/community/v1/moment/create", """{"state":{"emoji_url":"","desc":"sporty"},"text":"Anyone up for tennis?"}""")!!
            .get("moment_id").asString
        peer.post("/api/community/v1/user_demand/update", """{"demand":"a tennis coach","desc":"Saturday mornings"}""")
        StandIn.loginOnline() // the draft goes out over the notice socket

        val feed = StandIn.viewModel<TaraNetMomentFeedViewModel>()
        feed.onEnter(forceRefresh = true)
        StandIn.waitUntil("the feed card") { feed.uiState.value.cards.any { it.moment.momentId == momentId } }
        feed.updateDispatchDraft(momentId, "Count me in")
        feed.onManualDispatchTaraFromUi(momentId)
        StandIn.waitUntil("the Tara dispatch") { feed.uiState.value.cards.first { it.moment.momentId == momentId }.dispatchTaraSessionId != null }
        assertEquals("Count me in", peerHomePreviews(peer).single())

        StandIn.awaitOnIo { StandIn.social.fetchDemandFeeds(null) }.getOrThrow()
        val help = StandIn.viewModel<TaraNetViewModel>()
        StandIn.waitUntil("the demand card") { help.taraNetUiState.value.feedCards.orEmpty().any { it.ownerProfile.userID == peer.userId } }
        val card: DemandFeedCard = help.taraNetUiState.value.feedCards!!.first { it.ownerProfile.userID == peer.userId }
        var sent = false
        help.sendMessage(card, onSendSuccess = { sent = true })
        StandIn.waitUntil("the draft to be sent") { sent }
        StandIn.waitUntil("the card to leave") { help.taraNetUiState.value.feedCards.orEmpty().none { it.cardId == card.cardId } }
        assertTrue(peerHomePreviews(peer).contains(card.draftMessage))
    }

    private fun peerHomePreviews(peer: StandIn.Peer): List<String> =
        peer.post("/api/community/v1/conversation/home", "{}")!!.getAsJsonArray("items").map { it.asJsonObject }
            .filter { it.has("chat_state") } // not the interactions box
            .map { it.getAsJsonObject("display").get("preview_text").asString }
}
