/*
 * Drives the task publisher from the Publish sheet as a new account while another user's demand
 * exists on the server. The suggestions must include that demand, and a tap fills in its
 * description too. The next page must show an opening line streamed from the server. The test
 * extends that line and publishes, then reads its own demand back through a peer on the same phone
 * number: the demand must be unchanged, and the prompt must hold the extended line.
 */
package com.torlavel.social.viewmodel.task

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The task publisher suggests ("试试这样说") the demands that others published; a tap fills one in.
 * Next, my Tara's opening line for it streams in and types itself out; I add to it and publish, and
 * the demand with my opening line is mine on the server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskPublisherScreenTest : StandInTest() {
    @Test
    fun theSuggestionsAreOthersDemandsAndATapFillsOneInThenTheStreamedOpeningIsPublished() {
        StandIn.Peer().post("/api/community/v1/user_demand/update", """{"demand":"a tennis coach","desc":"Saturday mornings"}""")
        val phone = StandIn.newPhone()
        val me = StandIn.Peer(phone) // logged in before the app, which a later login would log out
        val app = AppDriver().start()
        app.login(phone)

        app.click("Publish")
        app.click("Publish sheet task option", partly = true)
        app.see("试试这样说")
        app.draw("task-suggestions")
        app.click("a tennis coach")
        app.see("Saturday mornings", partly = true) // the description comes with the demand
        app.draw("task-filled")

        app.click("继续")
        app.see("确认开场白")
        // The expected opening joins the demand and its description; it is spelled out in full
        // because the typed text and the stored prompt below are both built from it.
        val streamed = "Find people who can help with: a tennis coach. Saturday mornings"
        // millis widens this wait to twenty seconds, to give the stream and the word-by-word
        // typing time to finish.
        app.see(streamed, millis = 20_000, partly = true) // streamed from the server, then typed out word by word
        app.draw("task-opening")
        app.advance(1_000) // the last word types out
        // The typed text is the streamed line followed by the extra words, the same string that
        // the last assertion expects as prompt.
        app.type("$streamed, near the park") // my own words join Tara's
        app.click("快去吧")
        // The publish counts as done only when the toast reads 发布成功 within ten seconds.
        assertTrue("the published toast", app.waitFor(10_000) { app.toast() == "发布成功" })
        app.see("legacy profile") // my profile opens, with the demand as my task
        app.see("你的Tara正在帮忙找 a tennis coach")
        // The empty-task placeholder must be gone, so the profile lists the new task and not an
        // empty one.
        assertNull(app.node("还没有任务"))
        app.draw("task-published")

        val demand = me.post("/api/community/v1/user_demand/get", "{}")!!.getAsJsonObject("user_demand")
        assertEquals("a tennis coach", demand.get("demand").asString)
        // prompt holds the opening line as published, while demand keeps the text of the tapped
        // suggestion.
        assertEquals("$streamed, near the park", demand.get("prompt").asString)
    }
}
