package com.torlavel.social.viewmodel.discover

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The main tabs and Discover, from the start: the tab bar with Discover selected, two recommended
 * users, one's profile, and "不感兴趣" on the other reaching the server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DiscoverScreenTest : StandInTest() {
    @Test
    fun tabsDiscoverAProfileAndNotInterested() {
        val lina = StandIn.Peer(nickname = "Lina")
        lina.post("/api/community/v1/user_demand/update", """{"demand":"a hiking partner","desc":"weekends"}""")
        val mo = StandIn.Peer(nickname = "Mo")
        val app = AppDriver().start()
        app.login()

        // Both other users are recommended.
        app.see("Lina")
        app.see("Mo")

        // The tab bar: four tabs and the publish button, Discover told apart (see the drawing).
        app.draw("tabs")
        fun selected(tab: String) = app.node(tab)!!.config.getOrNull(SemanticsProperties.StateDescription)
        assertEquals(listOf("selected", "not selected", "not selected", "not selected"),
            listOf("Discover tab", "TaraNet tab", "Message tab", "My tab").map(::selected))

        app.click("Lina")
        app.see("page:user-profile")
        app.see("Lina")
        app.see("a hiking partner", partly = true)
        app.draw("profile")
        app.back()

        app.longClick("Mo")
        app.click("不感兴趣")
        assertTrue("the server hears of it", app.waitFor(10_000) {
            StandIn.server.routes.received.any { it.get("kind").asString == "behavior" && mo.userId in it.toString() }
        })
        app.see("Lina")
        assertTrue("Mo's card is gone", app.waitFor(10_000) { app.node("Mo") == null })
    }
}
