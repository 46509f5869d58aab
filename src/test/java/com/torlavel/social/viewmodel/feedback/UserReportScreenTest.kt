/*
 * Opens the report flow with a long press on a Discover card, picks a reason, types a description
 * and submits. It then reads the last report the server recorded and checks each field sent. The
 * toast is compared with text built from that report's report_id, so the answer shown has to carry
 * the id the server gave.
 */
package com.torlavel.social.viewmodel.feedback

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import com.torlavel.social.model.feedback.ReportScene
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Reporting a recommended user from Discover, from the start: the server's reasons are offered,
 * the chosen one is sent for that user with the description, and the server's answer is shown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserReportScreenTest : StandInTest() {
    @Test
    fun aReportFromDiscoverReachesTheServer() {
        val peer = StandIn.Peer(nickname = "Rowan")
        val app = AppDriver().start()
        app.login()
        app.longClick("Rowan") // the recommended user's card
        app.click("举报")
        app.see("Harassment")
        app.click("Spam")
        app.click("下一步")
        app.type("发广告链接")
        app.draw("report")
        app.click("提交")
        app.see("page:discover") // both report pages close once sent

        // last throws if no report was recorded, and skips any earlier reports held by the same
        // server.
        val sent = StandIn.server.routes.received.last { it["kind"].asString == "report" }
        assertEquals("Report ${sent["report_id"].asString} received", app.toast())
        assertEquals(peer.userId, sent["entry_id"].asString)
        assertEquals(2, sent["report_type"].asInt) // Spam
        assertEquals(ReportScene.DISCOVERY.value, sent["report_scene"].asInt)
        assertEquals("发广告链接", sent["report_desc"].asString)
    }
}
