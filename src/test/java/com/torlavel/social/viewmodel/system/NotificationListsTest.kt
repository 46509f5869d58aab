package com.torlavel.social.viewmodel.system

import app.social.model.MomentState
import com.syrara.tara.AppComponent
import com.torlavel.social.StandIn
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.viewmodel.interaction.InteractionViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Notifications: the interaction and system lists of the app's account, filled by what the server sends. */
@RunWith(RobolectricTestRunner::class)
class NotificationListsTest {

    companion object {
        /** Before the runner creates App, whose start already builds the clients. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StandIn.server
        }
    }

    /** The first non-null [pick] of [flow]. */
    private fun <T, R : Any> await(flow: Flow<T>, pick: (T) -> R?): R = awaitOnIo { flow.first { pick(it) != null } }.let { pick(it)!! }

    @Test
    fun someoneActingOnMyMomentFillsTheInteractionList() {
        StandIn.login()
        // With a state, as the posting screen always sends one.
        val momentId = awaitOnIo { StandIn.social.createMoment(MomentState("", "早起"), "今天看了日出", null) }.getOrThrow().momentId
        val peer = StandIn.Peer()
        peer.post("/api/community/v1/moment/dispatch_tara", """{"moment_id":"$momentId","text":"我也想去"}""")

        val row = await(StandIn.viewModel<InteractionViewModel>().notifications) { rows -> rows?.firstOrNull() }
        assertEquals(listOf(peer.userId, momentId, "我也想去"), listOf(row.actorUserId, row.targetEntryId, row.text))
        assertTrue(row.hasUnread)
    }

    @Test
    fun aSystemNoticeArrivingWhileTheListIsOpenIsShownThereLive() {
        StandIn.loginOnline()
        val peer = StandIn.Peer()
        val system = StandIn.viewModel<SystemNotificationViewModel>()
        await(system.uiState) { it.takeIf { s -> !s.isInitialLoading } }
        assertEquals(emptyList<Any>(), system.systemNotifications.value.orEmpty())

        // The server answers a report with a system notice and tells the socket that the box changed.
        val reportId = awaitOnIo { StandIn.social.submitReportDesc(1, 2, "广告", emptyList(), peer.userId) }.getOrThrow().reportId
        assertEquals("Report $reportId received", await(system.systemNotifications) { rows -> rows?.firstOrNull() }.content)
        // The box's home row came with it.
        val conversations = AppComponent.getConversationRepositoryProvider(StandIn.component).get()
        await(conversations.observeHomeItems()) { rows -> rows.firstOrNull { it.inbox.inboxType == InboxType.SystemNotificationBox } }
    }
}
