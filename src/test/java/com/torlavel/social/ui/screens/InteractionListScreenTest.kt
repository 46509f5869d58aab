/*
 * Prepares two of my moments, each answered by Ada's Tara, straight on the server, then logs the
 * app into the same phone. From Messages' interaction list it opens the first moment, comes back
 * and opens the second. This checks that leaving the first detail still lets the second one open.
 * momentAnsweredByTara is shared with InteractionMomentFetchScreenTest.
 */
package com.torlavel.social.ui.screens

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The interaction list, from Messages: a second moment opens from it after coming back from the first. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InteractionListScreenTest : StandInTest() {
    @Test
    fun aSecondMomentOpensFromTheInteractionListAfterTheFirst() {
        val phone = StandIn.newPhone()
        // Creating the account on the server first means the app's login below signs into an
        // account that already has the moments.
        val me = StandIn.Peer(phone)
        val ada = StandIn.Peer(nickname = "Ada")
        // Posting both answers before the app starts puts them in the list on its first load.
        for (answer in listOf("我也想去", "带上我")) momentAnsweredByTara(me, ada, "去海边", answer) // Ada's Tara answers two moments of mine
        val app = AppDriver().start()
        app.login(phone)
        app.click("Message tab")
        app.click("Interactions", partly = true)
        app.click("我也想去", partly = true)
        app.see("page:moment-detail")
        app.back()
        // Back must return to the list, not leave Messages.
        app.see("page:interaction-notifications")
        app.click("带上我", partly = true)
        app.see("page:moment-detail")
        app.draw("second-moment")
    }

    /**
     * momentAnsweredByTara posts a moment from my session and reads back its moment_id, then has
     * the peer's Tara answer it, and returns the id. If the reply has no moment_id, the chain
     * fails at get.
     */
    companion object {
        /** Posts a moment of mine from elsewhere (with a state, as the app posts) that the peer's Tara answers; gives its id. */
        fun momentAnsweredByTara(me: StandIn.Peer, peer: StandIn.Peer, text: String, answer: String): String =
            me.post("/api/community/v1/moment/create", """{"state":{"emoji_url":"","desc":"看海"},"text":"$text"}""")!!.get("moment_id").asString
                .also { peer.post("/api/community/v1/moment/dispatch_tara", """{"moment_id":"$it","text":"$answer"}""") }
    }
}
