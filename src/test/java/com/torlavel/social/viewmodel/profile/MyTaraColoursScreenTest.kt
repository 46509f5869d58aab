/*
 * Stores the account's Tara colours through the server before the app starts: three colours, the
 * last in short hex form. It then opens the My tab and checks that the profile renders, by finding
 * 我的邀请 and drawing the screen.
 */
package com.torlavel.social.viewmodel.profile

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * My tab shows my profile when my Tara's colours, chosen on another device, are three and the last
 * is written short (#FFF, which the app can't read, so a default colour stands in for it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyTaraColoursScreenTest : StandInTest() {
    @Test
    fun myProfileShowsWithAThreeColourTara() {
        val phone = StandIn.newPhone()
        // Both avatar_color and ui_color carry the short form, so every colour list read from this
        // config meets it.
        StandIn.Peer(phone).post("/api/tara/v1/agent_config/update", """{"color":{"avatar_color":["#FFD66B","#F25CC7","#FFF"],"ui_color":["#FFD66B","#F25CC7","#FFF"],"alpha":1.0}}""")
        val app = AppDriver().start()
        app.login(phone)
        app.click("My tab")
        app.see("我的邀请")
        app.draw("my-profile")
    }
}
