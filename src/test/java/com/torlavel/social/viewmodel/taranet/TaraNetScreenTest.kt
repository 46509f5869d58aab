/*
 * One long walk through TaraNet as a new account, with Mo and Li set up first through their own
 * peers. Mo posts a moment, and both of them publish demands. The account's own peer is made
 * before the app logs in. On screen, the test sends my Tara to Mo's moment, works the help box in
 * Messages, opens TaraNet from the feed search, and then drives answers to my own moment, a
 * stopped search and the 去聊聊 forward. The end checks everything again on the server through the
 * private helpers, which read conversation homes and message lists and find sessions by
 * session_kind.
 */
package com.torlavel.social.viewmodel.taranet

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonObject
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * TaraNet: the moment feed shows today's moment with today's time, and my Tara goes to it; the
 * Messages row of the Tara help box opens the help detail, where one demand is skipped and my Tara's
 * draft goes to the other. Both answer the moment's and demand's owner in their TaraNet. The feed's
 * search opens my Tara with the TaraNet ability chosen, whose tag keeps its shade to its strip.
 * There, Mo's answer to my moment shows in TaraNet's card; asked with TaraNet, my Tara searches
 * until I stop her, after which no answer comes; 去聊聊 forwards Mo's answer to him once and opens
 * our chat.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaraNetScreenTest : StandInTest() {
    @Test
    fun theFeedReadsTodayTheHelpBoxSkipsOneDemandAndSendsToAnotherAndMyTaraSearchesStopsAndForwards() {
        val mo = StandIn.Peer(nickname = "Mo")
        val momentId = mo.post("/api/community/v1/moment/create", """{"state":{"emoji_url":"","desc":"sporty"},"text":"Anyone up for tennis?"}""")!!
            .get("moment_id").asString
        // create_time is read back from the server so the time checked on screen is the one the
        // feed formats; it goes to Date as milliseconds.
        val created = mo.post("/api/community/v1/moment/get", """{"moment_id":"$momentId"}""")!!.getAsJsonObject("moment").get("create_time").asLong
        mo.post("/api/community/v1/user_demand/update", """{"demand":"a tennis coach","desc":"Saturday mornings"}""")
        val li = StandIn.Peer(nickname = "Li")
        li.post("/api/community/v1/user_demand/update", """{"demand":"a chess partner","desc":"weekday evenings"}""")
        StandIn.online() // the help box's message goes out over the notice socket
        val phone = StandIn.newPhone()
        val me = StandIn.Peer(phone) // logged in before the app, which a later login would log out
        val app = AppDriver().start()
        app.login(phone)

        app.click("TaraNet tab")
        app.see("Anyone up for tennis?")
        app.see(SimpleDateFormat("HH:mm").format(Date(created))) // a moment of today shows its time alone
        app.draw("taranet-feed")
        app.click("派出Tara") // my Tara goes to Mo's moment, with what I tell it to say
        app.type("Count me in")
        app.click("派出")

        app.click("Message tab")
        app.click("Message home Tara help entry", partly = true)
        app.see("page:tara-help-detail")
        app.see("a chess partner") // the newest account's demand on top
        // Two demands exist, so one remains beyond the top card, and a card made moments ago has
        // just under a day left, which shows as 23 hours.
        app.see("23小时后结束，还有1个Tara喊你帮") // the cards expire a day after they were made
        app.draw("tara-help")
        // Every card has its own 跳过, so the test picks by position with last instead of by text
        // alone.
        app.click(app.nodes().last { app.textOf(it) == "跳过" }) // the top card's
        app.see("a tennis coach")
        // With Li's demand skipped, the last 发送 belongs to Mo's card, which sends my Tara's draft
        // to him.
        app.click(app.nodes().last { app.textOf(it) == "发送" })
        app.see("暂无更多Tara喊你帮")
        app.draw("tara-help-done")
        // single requires exactly one such conversation for Mo, and the draft text is kept because
        // the end check expects it as the second TaraNet answer on Mo's side.
        val draft = previews(mo).single { it.has("chat_state") && it.getAsJsonObject("chat_state").get("session_kind").asInt == 3 }
            .getAsJsonObject("display").get("preview_text").asString
        assertTrue(draft, "a tennis coach" in draft)
        app.back()
        app.click("TaraNet tab")
        app.click("stream_feed_search") // the search opens my Tara with its TaraNet ability chosen
        app.see("Chat TaraNet ability selected")
        app.see("发消息", partly = true) // my Tara is written to freely, not with a stranger's hint
        // The tag's shade stays in its strip: below it, towards the input, the page shows as it does beside it.
        val strip = app.node("Chat TaraNet ability selected")!!.boundsInWindow
        val screen = app.capture()
        // The pixel 4 px below the strip at the screen's right edge is compared with the one 4 px
        // below the strip's centre; equal colours mean the tag's shade does not spill below its
        // strip.
        assertEquals(screen.getPixel(screen.width - 4, strip.bottom.toInt() + 4), screen.getPixel(strip.center.x.toInt(), strip.bottom.toInt() + 4))

        // My moment draws Mo's Tara: its answer comes into the TaraNet card of my Tara's conversation.
        val mine = me.post("/api/community/v1/moment/create", """{"text":"Who plays doubles?"}""")!!.get("moment_id").asString
        mo.post("/api/community/v1/moment/dispatch_tara", """{"moment_id":"$mine","text":"Mo plays doubles"}""")
        app.see("Mo plays doubles", partly = true) // the answer, its author and 去聊聊 read as one
        // Asked with TaraNet, my Tara searches until I stop her; stopped, Li's Tara brings me no answer.
        app.type("Who else plays doubles?")
        app.click("Conversation send message button")
        app.see("Conversation TaraNet searching banner")
        app.draw("taranet-searching")
        app.click(stopButton(app))
        assertTrue("the search stops; on screen: ${app.onScreen()}", app.waitFor(5_000) { app.node("Conversation TaraNet searching banner") == null })
        // Li answers only once the banner is gone, so this answer comes after the stop and must
        // reach neither the screen nor my Tara's cards.
        li.post("/api/community/v1/moment/dispatch_tara", """{"moment_id":"$mine","text":"Li plays too"}""")
        // 去聊聊 forwards Mo's answer to him from my Tara and opens our chat; again, it only opens it.
        repeat(2) {
            app.click("去聊聊", partly = true)
            // title is null until a node described as Conversation title appears, so the poll
            // covers the time the chat takes to open.
            assertTrue("our chat opens; on screen: ${app.onScreen()}", app.waitFor(5_000) { title(app) == "Mo" })
            app.advance(1_000)
            assertEquals(2, app.nodes().count { "Mo plays doubles" in app.textOf(it) }) // Mo's Tara's line and my Tara's forward
            app.draw("taranet-forwarded")
            app.back()
        }
        // Li's answer, sent after the stop, is absent everywhere on the screen now shown.
        assertNull(app.node("Li plays too", partly = true))

        assertEquals(listOf("Count me in", draft), taraNetAnswers(mo)) // my Tara answered Mo's moment, then Mo's demand
        assertEquals(emptyList<String>(), taraNetAnswers(li)) // the skipped demand got no answer
        assertEquals(listOf("Mo plays doubles"), taraNetAnswers(me)) // none after the stop
        // single means Mo has one conversation of session_kind 3, the same kind that held the
        // draft; its text messages are counted next, and messages without text drop out through
        // the safe calls.
        val withMo = previews(mo).single { it.getAsJsonObject("chat_state")?.get("session_kind")?.asInt == 3 }.getAsJsonObject("chat_state").get("session_id").asString
        val texts = mo.post("/api/community/v1/conversation/message/list", """{"session_id":"$withMo"}""")!!.getAsJsonObject("page").getAsJsonArray("messages")
            .mapNotNull { it.asJsonObject.getAsJsonObject("content").getAsJsonObject("text")?.get("text")?.asString }
        assertEquals(2, texts.count { it == "Mo plays doubles" }) // Mo's Tara's and my Tara's forward, once
    }

    /**
     * Returns the text of the node whose content description is exactly Conversation title, or
     * null while no such node exists.
     */
    private fun title(app: AppDriver) =
        app.nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Conversation title") }?.let(app::textOf)

    /** The input bar's stop button: the clickable right of the message input that names nothing. */
    private fun stopButton(app: AppDriver): SemanticsNode {
        // Bounds in root are used for the input and for the candidates alike, so the position
        // tests compare within one coordinate space.
        val input = app.node("Conversation message input")!!.boundsInRoot
        // single fails if none or more than one node matches, so another unnamed clickable to the
        // right of the input would break this lookup.
        return app.nodes().single {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null &&
                it.boundsInRoot.left >= input.right && it.boundsInRoot.center.y in input.top..input.bottom
        }
    }

    /**
     * The conversation home items as the server returns them to that peer, each checked by its
     * chat_state in the callers.
     */
    private fun previews(peer: StandIn.Peer): List<JsonObject> =
        peer.post("/api/community/v1/conversation/home", "{}")!!.getAsJsonArray("items").map { it.asJsonObject }

    /** The answers in the TaraNet cards of [peer]'s own Tara conversation. */
    private fun taraNetAnswers(peer: StandIn.Peer): List<String> {
        // Only conversations of session_kind 1 count, and single requires exactly one; items
        // without chat_state drop out through the safe calls.
        val tara = previews(peer).single { it.getAsJsonObject("chat_state")?.get("session_kind")?.asInt == 1 }.getAsJsonObject("chat_state").get("session_id").asString
        // Messages without a card, tara_tool or tara_net_result drop out through mapNotNull, and
        // each remaining card's answers are flattened in the list's order, which is why the
        // expected lists are ordered.
        return peer.post("/api/community/v1/conversation/message/list", """{"session_id":"$tara"}""")!!.getAsJsonObject("page").getAsJsonArray("messages")
            .mapNotNull { it.asJsonObject.getAsJsonObject("content").getAsJsonObject("card")?.getAsJsonObject("tara_tool")?.getAsJsonObject("tara_net_result") }
            .flatMap { it.getAsJsonArray("answers").map { a -> a.asJsonObject.get("answer").asString } }
    }
}
