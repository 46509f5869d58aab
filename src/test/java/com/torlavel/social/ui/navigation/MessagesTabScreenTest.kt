/*
 * Logs in, then has another user share into my inbox over the server, and watches the Messages
 * tab's red dot. The dot shows when the notice socket brings the share in, and goes once the
 * conversation is marked read from its swipe action.
 */
package com.torlavel.social.ui.navigation

import com.android.basiclib.auth.UserManager
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The Messages tab shows a red dot while a conversation is unread, and loses it once all is read. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MessagesTabScreenTest : StandInTest() {
    @Test
    fun theDotShowsWhileAConversationIsUnread() {
        // Without internet the socket would not connect and the dot would never come.
        StandIn.online() // the notice socket brings the message in
        val app = AppDriver().start()
        app.login()
        assertFalse("no dot before any message", app.messagesDot())

        // A conversation share to my user id creates the unread conversation. The peer's nickname
        // lets its row be found below.
        StandIn.Peer(nickname = "林小满").post("/api/community/v1/conversation/share", """{"targets":[{"entry_id":"${UserManager.getUserId()}"}],"note":"周末一起爬山吗"}""")
        assertTrue("the Messages tab shows its dot", app.waitFor(15_000) { app.messagesDot() })
        app.draw("unread")

        app.click("Message tab")
        // A 300-pixel leftward swipe on the row reveals the "标为已读" action.
        app.swipe("林小满", dx = -300f, partly = true)
        app.click("标为已读")
        assertTrue("the dot is gone once all is read", app.waitFor(15_000) { !app.messagesDot() })
        app.draw("read")
    }
}
