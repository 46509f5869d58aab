package com.torlavel.social.ui.screens

import com.google.gson.JsonObject
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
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
        val me = StandIn.Peer(phone)
        val ada = StandIn.Peer(nickname = "Ada")
        for (answer in listOf("我也想去", "带上我")) { // Ada's Tara answers two moments of mine
            val momentId = me.post("/api/community/v1/moment/create", """{"state":{"emoji_url":"","desc":"看海"},"text":"去海边"}""")!!.get("moment_id").asString
            ada.post("/api/community/v1/moment/dispatch_tara", """{"moment_id":"$momentId","text":"$answer"}""")
        }
        val app = AppDriver().start()
        app.login(phone)
        app.click("Message tab")
        app.click("Interactions", partly = true)
        app.click("我也想去", partly = true)
        app.see("page:moment-detail")
        app.back()
        app.see("page:interaction-notifications")
        app.click("带上我", partly = true)
        app.see("page:moment-detail")
        app.draw("second-moment")
    }
}
