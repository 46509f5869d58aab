/*
 * Posts a status with a custom state through the app, then has Ada's Tara answer it via the
 * server. From the interaction list it opens the moment, edits its text and deletes it. After the
 * edit and after the delete, the server's list of my moments, as read by Ada, must agree with the
 * screen.
 */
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

/** Moments: a status posted from the publish button, which another user's Tara answers; the interaction list leads back to it, where I edit it and then delete it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StatusScreenTest : StandInTest() {
    @Test
    fun aPostedStatusIsAnsweredAndShownFromTheInteractionList() {
        val app = AppDriver().start()
        // app.login returns the phone it used. A Peer on the same phone gets my userId and a
        // session of its own for server checks.
        val me = StandIn.Peer(app.login()) // my account, as the server keeps it
        app.click("Publish")
        app.click("发布状态")
        app.click("编辑状态") // a state of my own
        app.type("看日出")
        app.click("custom-state-confirm", partly = true)
        app.click("说点什么", partly = true)
        app.type("今天去海边")
        // The keyboard is closed first so the confirm button can be reached.
        app.keyboardClosed()
        app.click("确认")
        app.see("page:discover") // the editor closed once posted

        val ada = StandIn.Peer(nickname = "Ada")
        // single() also checks that posting created exactly one moment. The moments helper reads
        // my list through Ada's session.
        val moment = moments(ada, me).single()
        ada.post("/api/community/v1/moment/dispatch_tara", """{"moment_id":"${moment.get("moment_id").asString}","text":"我也想去"}""")

        app.click("Message tab")
        app.click("Interactions", partly = true)
        app.see("Ada")
        app.click("我也想去", partly = true)
        app.see("page:moment-detail")
        app.see("今天去海边")
        app.see("看日出")
        app.draw("moment-detail")

        app.click("Moment detail more button") // my own moment: edit it
        app.click("编辑")
        app.see("page:update-status")
        app.see("今天去海边") // the editor holds the moment's text
        app.type("今天去山里")
        app.keyboardClosed()
        app.click("确认")
        app.see("page:moment-detail")
        app.see("今天去山里")
        app.draw("moment-edited")
        // The server holds only the edited text, so the edit replaced the text rather than adding
        // a moment.
        assertEquals(listOf("今天去山里"), moments(ada, me).map { it.get("text").asString })

        app.click("Moment detail more button") // and delete it
        app.click("删除")
        app.see("确定删除这条动态吗？")
        // The second "删除" is the dialog's confirmation.
        app.click("删除")
        app.see("page:interaction-notifications") // the detail closed
        assertEquals("删除成功", app.toast())
        // After the delete, Ada reads an empty list of my moments.
        assertEquals(emptyList<JsonObject>(), moments(ada, me))
    }

    /** The moments of [owner] as [reader] reads them from the server. */
    private fun moments(reader: StandIn.Peer, owner: StandIn.Peer) =
        reader.post("/api/community/v1/moment/list", """{"target_user_id":"${owner.userId}"}""")!!.getAsJsonArray("moments").map { it.asJsonObject }
}
