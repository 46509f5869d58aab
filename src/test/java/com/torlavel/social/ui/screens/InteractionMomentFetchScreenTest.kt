/*
 * Gives two moments Tara answers, deletes the second on the server, then logs in fresh. Opening
 * the first answer must fetch the moment with its text. Opening the answer whose moment was
 * deleted must show a toast instead of a detail page.
 */
package com.torlavel.social.ui.screens

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Right after a fresh login, an interaction fetches its moment: one still on the server opens with its text, a deleted one toasts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InteractionMomentFetchScreenTest : StandInTest() {
    @Test
    fun anInteractionOpensItsMomentFromTheServerAndADeletedOneToasts() {
        val phone = StandIn.newPhone()
        val me = StandIn.Peer(phone)
        val ada = StandIn.Peer(nickname = "Ada")
        // The ids keep the pairs' order, so index 1 is the "去山里" moment.
        val momentIds = listOf("去海边" to "我也想去", "去山里" to "带上我").map { (text, answer) -> InteractionListScreenTest.momentAnsweredByTara(me, ada, text, answer) }
        // The interaction stays after the delete, which is what makes the second row lead to a
        // missing moment.
        me.post("/api/community/v1/moment/delete", """{"moment_id":"${momentIds[1]}"}""")
        val app = AppDriver().start()
        app.login(phone)
        app.click("Message tab")
        app.click("Interactions", partly = true)
        app.click("我也想去", partly = true)
        app.see("page:moment-detail")
        // The moment's own text, which comes from the server fetch.
        app.see("去海边")
        app.draw("fetched-moment")
        app.back()
        app.see("page:interaction-notifications")
        app.click("带上我", partly = true)
        // The result of waitFor is not asserted, so on timeout the assertion below fails instead.
        app.waitFor(10_000) { app.toast() != null }
        assertEquals("该动态已不可见", app.toast())
        app.draw("deleted-moment")
    }
}
