/*
 * Sets up two Peers before the app starts, giving Lina a demand with a description so that her
 * profile and the auto-connect opening line have text to show. The app then logs in and Discover
 * is checked from the tab bar down. Tab states come from each tab node's StateDescription, icon
 * brightness from AppDriver's tabBrightness, and the not-interested report from the requests the
 * server recorded. Order matters: Mo's card is removed before auto-connect, leaving only Lina's.
 */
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
 * The main tabs and Discover, from the start: the tab bar with Discover selected (and its icons
 * drawn), two recommended users, one's profile, "不感兴趣" on the other reaching the server, and
 * auto-connect on the one left opening her conversation with the opening line typed in (its aurora
 * gone once the conversation closes).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DiscoverScreenTest : StandInTest() {
    @Test
    fun tabsDiscoverAProfileNotInterestedAndAutoConnect() {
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
        val tabs = listOf("Discover tab", "TaraNet tab", "Message tab", "My tab")
        // A tab with no StateDescription yields null, which would show as null in the list
        // compared below.
        fun selected(tab: String) = app.node(tab)!!.config.getOrNull(SemanticsProperties.StateDescription)
        assertEquals(listOf("selected", "not selected", "not selected", "not selected"), tabs.map(::selected))
        // Each tab's icon shows on the black bar, Discover's (selected) brighter than the others.
        val brightness = tabs.map(app::tabBrightness)
        // Discover is first in tabs, so brightness[0] is its value. Every other tab must be at
        // least 0x60 and below that value.
        assertTrue("tab icons show, Discover's brightest: $brightness", brightness.drop(1).all { it in 0x60 until brightness[0] })

        app.click("Lina")
        app.see("page:user-profile")
        app.see("Lina")
        app.see("a hiking partner", partly = true)
        app.draw("profile")
        app.back()

        app.longClick("Mo")
        app.click("不感兴趣")
        assertTrue("the server hears of it", app.waitFor(10_000) {
            // Matches any recorded request of kind behavior whose JSON text contains Mo's user id
            // anywhere.
            StandIn.server.routes.received.any { it.get("kind").asString == "behavior" && mo.userId in it.toString() }
        })
        app.see("Lina")
        assertTrue("Mo's card is gone", app.waitFor(10_000) { app.node("Mo") == null })

        // Auto-connect from Lina's page: her conversation opens with the opening line typed in.
        app.click("Discover AutoConnect button")
        assertTrue("the opening line is typed in; on screen: ${app.onScreen()}", app.waitFor(10_000) {
            // The expected line quotes the demand text Lina set at the start.
            app.node("Conversation message input")?.let(app::textOf) == "Hi Lina, about \"a hiking partner\""
        })
        assertEquals("Lina", app.textOf(app.node("Conversation title")!!))
        // Back on Discover the exploration's aurora is gone (its shader can't be drawn here, so
        // the drawing would fail while it shows).
        app.back()
        app.see("page:discover")
        app.draw("after-auto-connect")
    }
}
