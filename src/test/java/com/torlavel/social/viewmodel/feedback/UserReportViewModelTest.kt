/*
 * Logs in and then signs out through LoginResultDispatcher, so the submit view model, built with a
 * chat-scene saved state, sends its report while signed out. The test waits until isSubmitting is
 * false and checks that isSubmitSuccess stayed false.
 */
package com.torlavel.social.viewmodel.feedback

import androidx.lifecycle.SavedStateHandle
import com.android.basiclib.listener.LoginResultDispatcher
import com.torlavel.social.StandIn
import com.torlavel.social.model.feedback.ReportScene
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Report a user: a report that the server refuses is not marked sent. */
@RunWith(RobolectricTestRunner::class)
class UserReportViewModelTest {

    companion object {
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            // Reading the property is enough to start the server; its value is unused.
            StandIn.server
        }
    }

    @Test
    fun aRefusedReportIsNotMarkedSent() {
        StandIn.login()
        LoginResultDispatcher.dispatchLogin(null)   // signed out: the server refuses the report
        val submit = UserReportSubmitViewModel(
            StandIn.social, SavedStateHandle(mapOf("reportScene" to ReportScene.CHAT.value, "reportType" to 1, "entryId" to "u1")),
        )
        submit.onEvent(ReportDescEvent.Submit)
        // isSubmitting turning false marks the request as finished, whatever its outcome.
        StandIn.waitUntil("the state") { !submit.uiState.value.isSubmitting }
        assertFalse(submit.uiState.value.isSubmitSuccess)
    }
}
