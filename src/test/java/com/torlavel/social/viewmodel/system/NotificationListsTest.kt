/*
 * Opens the system notification view model for an account that is online and checks a notice that
 * arrives after the list has loaded. A report against another user makes the server add a system
 * notice, which must appear as the first row. The conversation home must also gain a system
 * notification box row. The private await blocks on the IO side until the flow yields a value that
 * pick accepts, then returns what pick made of it.
 */
package com.torlavel.social.viewmodel.system

import com.syrara.tara.AppComponent
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.model.conversation.InboxType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The system notification list, open while a notice arrives over the notice socket, shows it at once. */
@RunWith(RobolectricTestRunner::class)
class NotificationListsTest : StandInTest() {
    /** The first non-null [pick] of [flow]. */
    private fun <T, R : Any> await(flow: Flow<T>, pick: (T) -> R?): R = awaitOnIo { flow.first { pick(it) != null } }.let { pick(it)!! }

    @Test
    fun aSystemNoticeArrivingWhileTheListIsOpenIsShownThereLive() {
        StandIn.loginOnline()
        val peer = StandIn.Peer()
        val system = StandIn.viewModel<SystemNotificationViewModel>()
        // Waiting for the first load to finish means the empty check below sees the loaded list,
        // and the notice arrives afterwards, not inside that load.
        await(system.uiState) { it.takeIf { s -> !s.isInitialLoading } }
        assertEquals(emptyList<Any>(), system.systemNotifications.value.orEmpty())

        // The server answers a report with a system notice and tells the socket that the box changed.
        val reportId = awaitOnIo { StandIn.social.submitReportDesc(1, 2, "广告", emptyList(), peer.userId) }.getOrThrow().reportId
        assertEquals("Report $reportId received", await(system.systemNotifications) { rows -> rows?.firstOrNull() }.content)
        // The box's home row came with it.
        val conversations = AppComponent.getConversationRepositoryProvider(StandIn.component).get()
        // Returning is the assertion: await blocks until a home row of the SystemNotificationBox
        // inbox type appears.
        await(conversations.observeHomeItems()) { rows -> rows.firstOrNull { it.inbox.inboxType == InboxType.SystemNotificationBox } }
    }
}
