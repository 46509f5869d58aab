package com.torlavel.social.viewmodel.discover

import com.torlavel.social.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Discover: recommended users, auto-connect over the server's SSE stream, not-interested. */
@RunWith(RobolectricTestRunner::class)
class DiscoverViewModelTest {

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
    fun recommendsAUserAutoConnectsToThemOverTheStreamAndDropsThemWhenNotInterested() {
        val peer = StandIn.Peer(nickname = "Lina")
        peer.post("/api/community/v1/user_demand/update", """{"demand":"a hiking partner","desc":"weekends"}""")
        StandIn.login()
        val vm = StandIn.viewModel<DiscoverViewModel>()

        StandIn.waitUntil("the recommended users") { vm.userFeedsState.value.userFeeds.any { it.userProfile.userID == peer.userId } }
        val feed = vm.userFeedsState.value.userFeeds.first { it.userProfile.userID == peer.userId }
        assertEquals("Lina", feed.userProfile.nickName)

        vm.onAutoConnectEntryClick(peer.userId, feed.autoConnectBatchId!!, atTop = true)
        StandIn.waitUntil("the auto-connect draft") { vm.autoConnectSessionState.value.controllerState.terminal != null }
        assertEquals("Hi Lina, about \"a hiking partner\"", vm.autoConnectSessionState.value.controllerState.terminal!!.draftText)

        vm.notInterestUser(peer.userId)
        StandIn.waitUntil("the card to go") { vm.userFeedsState.value.userFeeds.none { it.userProfile.userID == peer.userId } }
        assertTrue(server.routes.received.any { it.get("kind").asString == "behavior" && it.toString().contains(peer.userId) })
    }
}
