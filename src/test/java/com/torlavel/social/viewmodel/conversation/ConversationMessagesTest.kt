/*
 * Drives the conversation repository and view models against StandIn's server. In each test a new
 * peer posts a share to the signed-in account, and the test waits on repository or view-model
 * flows for its effects. peerWrites signs in online and returns the peer together with the home
 * row its message produced. await blocks on an IO thread until a flow yields a picked value. The
 * tests cover read marking tied to visibility, status parsing, paging of search hits and which
 * links become tappable.
 */
package com.torlavel.social.viewmodel.conversation

import app.router.AppServiceHolder
import com.android.basiclib.auth.UserManager
import com.syrara.tara.AppComponent
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.model.conversation.ConversationJson
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.ConversationTextProjection
import com.torlavel.social.viewmodel.message.ConversationSearchViewModel
import com.torlavel.social.viewmodel.message.SearchPageKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Messages and chat: another user writes to the app's account, whose notice socket brings it in. */
@RunWith(RobolectricTestRunner::class)
class ConversationMessagesTest : StandInTest() {
    /**
     * This is a getter, so the provider is resolved on every access rather than once.
     */
    private val conversations get() = AppComponent.getConversationRepositoryProvider(StandIn.component).get()

    /** A new peer writes [text] to the app's account, signed in and online; the home row it brought. */
    private fun peerWrites(text: String): Pair<StandIn.Peer, ConversationListItem> {
        val me = StandIn.loginOnline()
        val peer = StandIn.Peer()
        peer.post("/api/community/v1/conversation/share", """{"targets":[{"entry_id":"$me"}],"note":"$text"}""")
        // Waits for the first home list that holds a row previewing exactly this text.
        return peer to await(conversations.observeHomeItems()) { rows -> rows.firstOrNull { it.display.previewText == text } }
    }

    /** The first non-null [pick] of [flow]. */
    private fun <T, R : Any> await(flow: Flow<T>, pick: (T) -> R?): R = awaitOnIo { flow.first { pick(it) != null } }.let { pick(it)!! }

    @Test
    fun whatAConversationOffScreenShowsStaysUnreadUntilItIsBack() {
        val (_, row) = peerWrites("在吗")
        val sessionId = row.chatState!!.sessionId
        val detail = StandIn.viewModel<ConversationDetailViewModel>("sessionId" to sessionId)
        val shown = await(detail.state) { s -> s.messageUiStates.firstOrNull { it.text == "在吗" } }
        fun serverUnread(): Int {
            // The home list is refreshed from the server first, so the count then read from the
            // flow is the server's.
            awaitOnIo { conversations.refreshHome() }.getOrThrow()
            return awaitOnIo { conversations.observeHomeItems().first() }.first { it.chatState?.sessionId == sessionId }.chatState!!.unreadCount
        }

        // The app went to the background: the list's report of what it shows marks nothing read.
        detail.onConversationVisibilityChanged(this, true)
        // The conversation is hidden again before the report, so the mark below comes while it is
        // off screen.
        detail.onConversationVisibilityChanged(this, false)
        detail.markVisibleMessagesRead(shown.seq!!)
        val later = System.currentTimeMillis() + 2_000
        // Two seconds of real time give a read sent by mistake the chance to reach the server
        // before the count is checked.
        StandIn.waitUntil("2 s") { System.currentTimeMillis() > later }
        assertEquals(1, serverUnread())

        // Back on screen, what the conversation holds is read, with no new report from the list.
        detail.onConversationVisibilityChanged(this, true)
        // This is polled because the read is not expected at once.
        StandIn.waitUntil("the read") { serverUnread() == 0 }
    }

    @Test
    fun aMessageWithoutAStatusIsNormal() {
        val json = """{"session_id":"s1","msg_id":"m1","seq":1,"sender":{"sender_id":"u1","sender_type":1},"msg_type":1,"content":{"text":{"text":"在吗"}},"create_time_ms":1}"""
        // The JSON has no status field, and parsing must still yield Normal.
        assertEquals(ConversationMessageStatus.Normal, ConversationJson.buildGson().fromJson(json, ConversationMessage::class.java).status)
    }

    @Test
    fun searchHitsInAConversationPageOnPastTheFirstTwenty() {
        val (peer, row) = peerWrites("山 0")
        val sessionId = row.chatState!!.sessionId
        // Together with 山 0 these make 21 messages that all match 山, one more than a first page of
        // 20.
        repeat(20) { peer.post("/api/community/v1/conversation/share", """{"targets":[{"entry_id":"${UserManager.getUserId()}"}],"note":"山 ${it + 1}"}""") }
        val search = StandIn.viewModel<ConversationSearchViewModel>()
        search.onPrimaryInputChanged("山")
        StandIn.waitUntil("the search") { search.state.value.primary.result.messageGroups.isNotEmpty() }
        search.openMessageHits(SearchPageKey.PrimaryPageKey, sessionId)
        fun hits() = search.state.value.messageHitsBySession[sessionId]?.messageHits.orEmpty().size
        StandIn.waitUntil("the first page") { hits() == 20 }
        search.loadNextPage(SearchPageKey.MessageHits(sessionId))
        // The next page adds the single remaining hit: 20 + 1 = 21.
        StandIn.waitUntil("the next page") { hits() == 21 }
    }

    @Test
    fun onlyLinksThatTheH5RulesAdmitAreTappable() {
        val page = StandIn.server.baseUrl.replace("127.0.0.1", "localhost") + "h5/hike"
        // One link points at the server's h5 page under the host localhost, the other at an
        // outside host.
        val (_, row) = peerWrites("路线 $page 或 https://elsewhere.example/hike")
        // The framework config that carries the link rules, as the app's start fetches it.
        var fetched = false
        // The rules arrive with the framework config, so the fetch is awaited before the
        // conversation is opened.
        AppServiceHolder.appService!!.fetchAppFrameworkConfig { fetched = true }
        StandIn.waitUntil("the framework config") { fetched }
        val detail = StandIn.viewModel<ConversationDetailViewModel>("sessionId" to row.chatState!!.sessionId)
        val shown = await(detail.state) { s -> s.messageUiStates.firstOrNull { it.text.startsWith("路线") } }
        // Only the h5 page becomes an OpenH5 action; the outside link yields none.
        assertEquals(listOf(ConversationTextProjection.ConversationAction.OpenH5(page)), shown.textProjection!!.actions.map { it.value })
    }
}
