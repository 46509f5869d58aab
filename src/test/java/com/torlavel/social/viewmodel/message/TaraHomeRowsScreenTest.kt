/*
 * Drives the app through the Messages home as a new account. A moment posted through the account's
 * own peer sets the state that the Tara row shows. That row leads into OS detail, where the
 * suggested skill is accepted, and a fortune saved through DrawCardViewModel brings up the
 * daily-fortune row. The peer is built on the same phone number the app logs in with, so the
 * server reads done through it see the account the screen shows.
 */
package com.torlavel.social.viewmodel.message

import com.syrara.tara.AppDriver
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.lucky.mvi.vm.DrawCardViewModel
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The Messages home of a new account: its own Tara's conversation row, whose state (from my
 * moment) opens OS detail, where my Tara's states are listed and a suggested skill is liked; and
 * the daily-fortune row once a fortune is saved, which opens the fortune page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaraHomeRowsScreenTest : StandInTest() {
    @Test
    fun taraRowOsDetailWithALikeAndTheDailyFortuneRow() {
        val phone = StandIn.newPhone()
        val me = StandIn.Peer(phone) // my account, also used on another device
        StandIn.online() // my Tara's new state and the new fortune row come over the notice socket
        val app = AppDriver().start()
        app.login(phone)
        app.advance(3_000) // the notice socket connects
        // The moment is posted only after the socket has had its three seconds to connect, so the
        // new state has to reach the open home row as a notice.
        me.post("/api/community/v1/moment/create", """{"state":{"emoji_url":"","desc":"sporty"},"text":"Tennis at six"}""")

        app.click("Message tab")
        app.see("Message home main Tara entry", partly = true)
        app.see("sporty") // my Tara's current state, from my moment
        app.draw("home")

        app.click("sporty")
        app.see("page:os-detail")
        app.node("Mindflow status tab not selected")?.let { app.click(it) } // it opens on the observations while they hold news
        app.see("Tennis at six")
        app.draw("os-states")
        app.click("Mindflow observation tab not selected")
        app.click("好的") // like the skill that my Tara suggests from my moment
        app.see("已采纳")
        app.draw("os-liked")
        // The whole list is compared, so a missing skill or an extra one both fail: only "sporty",
        // the desc of the moment's state, may have been added by the like.
        val skills = me.post("/api/community/v1/user_skill/list", "{}")!!.getAsJsonArray("skills").map { it.asJsonObject.get("skill_name").asString }
        assertEquals(listOf("sporty"), skills)
        app.back()

        val draw = DrawCardViewModel() // the draw page's save, as its "save" button calls it
        draw.saveDailyFortune(TarotCard("fool", "The Fool"))
        // The save runs in the background, so waitFor polls saveResult for up to ten seconds, and
        // only a true value passes; false or a value still null fails the assertion.
        assertTrue("the fortune is saved", app.waitFor(10_000) { draw.saveResult.value == true })
        app.click("Message home daily lucky entry", partly = true)
        app.see("page:daily-fortune")
        app.draw("daily-fortune")
    }
}
