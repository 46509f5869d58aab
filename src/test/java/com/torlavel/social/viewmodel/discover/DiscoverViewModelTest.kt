package com.torlavel.social.viewmodel.discover

import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Discover's auto-connect: the server's SSE stream ends in a draft message to the recommended user. */
@RunWith(RobolectricTestRunner::class)
class DiscoverViewModelTest : StandInTest() {
    @Test
    fun autoConnectsToARecommendedUserOverTheStream() {
        val peer = StandIn.Peer(nickname = "Lina")
        peer.post("/api/community/v1/user_demand/update", """{"demand":"a hiking partner","desc":"weekends"}""")
        StandIn.login()
        val vm = StandIn.viewModel<DiscoverViewModel>()

        StandIn.waitUntil("the recommended users") { vm.userFeedsState.value.userFeeds.any { it.userProfile.userID == peer.userId } }
        val feed = vm.userFeedsState.value.userFeeds.first { it.userProfile.userID == peer.userId }

        vm.onAutoConnectEntryClick(peer.userId, feed.autoConnectBatchId!!, atTop = true)
        StandIn.waitUntil("the auto-connect draft") { vm.autoConnectSessionState.value.controllerState.terminal != null }
        assertEquals("Hi Lina, about \"a hiking partner\"", vm.autoConnectSessionState.value.controllerState.terminal!!.draftText)
    }
}
