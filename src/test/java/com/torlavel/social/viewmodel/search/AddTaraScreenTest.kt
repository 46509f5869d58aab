/*
 * Adds another user as a Tara by searching her number from the Messages menu, and checks the
 * result from both sides. Lina's own conversation home must gain an [Emoji] preview. Back in
 * Messages, the account's own list must show her name with the same preview.
 */
package com.torlavel.social.viewmodel.search

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Adding a Tara, from Messages: search by Tara number, "+" on the profile found, the conversation in Messages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddTaraScreenTest : StandInTest() {
    @Test
    fun aTaraFoundByNumberIsAddedAndShownInMessages() {
        val lina = StandIn.Peer(nickname = "Lina")
        // The number comes from the server's user_info for Lina, so the search types exactly what
        // the server holds.
        val linaNum = lina.post("/api/community/v1/user_info", "{}")!!.getAsJsonObject("user_profile").get("tara_num").asString
        StandIn.online() // the greeting goes over the notice WebSocket
        val app = AppDriver().start()
        app.login()

        app.click("Message tab")
        app.click("更多消息操作")
        app.click("添加 Tara")
        app.see("page:search-tara")
        app.type(linaNum)
        app.click("立即搜索")
        app.keyboardClosed()
        app.see("page:user-profile")
        app.see("Lina")
        app.click("User profile add Tara button")
        // The add greets Lina with the config's add-friend emoji: her conversations list it.
        assertTrue("the greeting reaches Lina", app.waitFor(10_000) {
            // The check reads Lina's conversations through her own peer and polls for up to ten
            // seconds; an item whose display has no preview_text counts as no match through the
            // safe call.
            lina.post("/api/community/v1/conversation/home", "{}")!!.getAsJsonArray("items")
                .any { it.asJsonObject.getAsJsonObject("display").get("preview_text")?.asString == "[Emoji]" }
        })

        app.back()
        // The two backs leave the profile page and then the search page, landing on Messages.
        app.back()
        app.see("Lina", partly = true)
        app.see("[Emoji]", partly = true)
        app.draw("messages")
    }
}
