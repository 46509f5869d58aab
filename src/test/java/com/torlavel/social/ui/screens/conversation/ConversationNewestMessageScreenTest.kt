package com.torlavel.social.ui.screens.conversation

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * A conversation whose list is full, from the start: what I send from older messages, and what
 * the peer writes next, land in view without a swipe.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConversationNewestMessageScreenTest : StandInTest() {
    @Test
    fun aNewMessageShowsOnceTheListIsFull() {
        StandIn.online()
        val app = AppDriver().start()
        val phone = StandIn.newPhone()
        val me = StandIn.Peer(phone, nickname = "阿杰")
        val peer = StandIn.Peer(nickname = "小林")
        fun write(note: String) = peer.post("/api/community/v1/conversation/share", """{"targets":[{"entry_id":"${me.userId}"}],"note":"$note"}""")
        (1..12).forEach { write("第${it}条") }
        app.login(phone)
        app.click("Message tab")
        app.click("第12条", partly = true)
        app.see("第12条")

        // What I send from older messages, and what the peer writes next, land in view without a swipe.
        app.swipe("第12条", 0f, 900f)
        app.type("我到了")
        app.click("Conversation send message button")
        // A node that exists counts as in view only when its top is at or below 0 and its bottom
        // is within the decor view's height.
        assertTrue("my message is in view", app.waitFor(5_000) { app.inView("我到了") })
        write("我也到了")
        assertTrue("the reply is in view", app.waitFor(5_000) { app.inView("我也到了") })
        app.draw("newest-in-view")
    }

    /** Whether a node shows [text] inside the screen. */
    private fun AppDriver.inView(text: String): Boolean =
        node(text)?.boundsInWindow?.let { it.top >= 0 && it.bottom <= activity.window.decorView.height } == true
}
