package com.torlavel.social.viewmodel.osdetail

import com.torlavel.chat.ui.OsDetailActivity
import com.torlavel.social.StandIn
import com.torlavel.social.model.TaraObservationOp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** OS detail: the Tara observation cards (list, operate) and the legacy OS list page. */
@RunWith(RobolectricTestRunner::class)
class OsDetailTest {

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
    fun loadsTheObservationCardsAndTheOsListFromTheServer() {
        StandIn.login()
        val vm = StandIn.viewModel<OsDetailViewModel>()
        vm.loadFirstPage()
        StandIn.waitUntil("the observation cards") { vm.observationState.value.loadState == ObservationEditorAction.Loaded }
        assertEquals(emptyList<Any>(), vm.observationState.value.observations)
        assertFalse(vm.observationState.value.hasMore)

        // The server knows no such card: the operation ends and the card is no longer busy.
        vm.operateTaraObservation(TaraObservationOp.Confirm, "ob-missing")
        assertTrue("ob-missing" in vm.observationState.value.operatingMap)
        StandIn.waitUntil("the operation to end") { vm.observationState.value.operatingMap.isEmpty() }

        val page = Robolectric.buildActivity(OsDetailActivity::class.java).setup().get()
        val osList = page.mViewModel.osListState
        StandIn.waitUntil("the OS list") { osList.value != null }
        assertEquals(emptyList<Any>(), osList.value!!.osList.orEmpty())
        assertEquals(false, osList.value!!.hasMore)
    }
}
