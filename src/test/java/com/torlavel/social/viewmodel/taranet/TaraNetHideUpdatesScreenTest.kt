/*
 * Posts a moment as Mo before the app starts, finds it in the TaraNet feed of the logged-in user,
 * and hides Mo's updates through the moment's more menu and a confirm. The moment must then leave
 * the feed within ten seconds.
 */
package com.torlavel.social.viewmodel.taranet

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** TaraNet: 不看Ta的更新 on a moment takes its author's moments out of my feed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaraNetHideUpdatesScreenTest : StandInTest() {
    @Test
    fun hidingAnAuthorsUpdatesTakesTheirMomentsOutOfTheFeed() {
        StandIn.Peer(nickname = "Mo").post("/api/community/v1/moment/create", """{"state":{"emoji_url":"","desc":"sporty"},"text":"Anyone up for tennis?"}""")
        val app = AppDriver().start()
        app.login()

        app.click("TaraNet tab")
        app.see("Anyone up for tennis?")
        app.click("tara-sensor-icon-visible") // the moment's more button
        app.click("TaraNet moment hide updates action")
        app.click("确认")
        // The server answers the block with no data, as calls without a result do.
        assertTrue("Mo's moment leaves the feed", app.waitFor(10_000) { app.node("Anyone up for tennis?") == null })
        app.draw("taranet-hidden")
    }
}
