package com.torlavel.social.viewmodel.taranet

import com.google.gson.JsonObject
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * TaraNet: the moment feed shows today's moment with today's time, and my Tara goes to it; the
 * Messages row of the Tara help box opens the help detail, where one demand is skipped and my Tara's
 * draft goes to the other. Both answer the moment's and demand's owner in their TaraNet. The feed's
 * search opens my Tara with the TaraNet ability chosen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaraNetScreenTest : StandInTest() {
    @Test
    fun theFeedReadsTodayAndTheHelpBoxSkipsOneDemandAndSendsToAnotherAndTheSearchAsksMyTara() {
        val mo = StandIn.Peer(nickname = "Mo")
        val momentId = mo.post("/api/community/v1/moment/create", """{"state":{"emoji_url":"","desc":"sporty"},"text":"Anyone up for tennis?"}""")!!
            .get("moment_id").asString
        val created = mo.post("/api/community/v1/moment/get", """{"moment_id":"$momentId"}""")!!.getAsJsonObject("moment").get("create_time").asLong
        mo.post("/api/community/v1/user_demand/update", """{"demand":"a tennis coach","desc":"Saturday mornings"}""")
        val li = StandIn.Peer(nickname = "Li")
        li.post("/api/community/v1/user_demand/update", """{"demand":"a chess partner","desc":"weekday evenings"}""")
        StandIn.online() // the help box's message goes out over the notice socket
        val app = AppDriver().start()
        app.login()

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
        app.see("23小时后结束，还有1个Tara喊你帮") // the cards expire a day after they were made
        app.draw("tara-help")
        app.click(app.nodes().last { app.textOf(it) == "跳过" }) // the top card's
        app.see("a tennis coach")
        app.click(app.nodes().last { app.textOf(it) == "发送" })
        app.see("暂无更多Tara喊你帮")
        app.draw("tara-help-done")
        app.back()
        app.click("TaraNet tab")
        app.click("stream_feed_search") // the search opens my Tara with its TaraNet ability chosen
        app.see("Chat TaraNet ability selected")
        app.see("发消息", partly = true) // my Tara is written to freely, not with a stranger's hint

        val draft = previews(mo).single { it.has("chat_state") && it.getAsJsonObject("chat_state").get("session_kind").asInt == 3 }
            .getAsJsonObject("display").get("preview_text").asString
        assertTrue(draft, "a tennis coach" in draft)
        assertEquals(listOf("Count me in", draft), taraNetAnswers(mo)) // my Tara answered Mo's moment, then Mo's demand
        assertEquals(emptyList<String>(), taraNetAnswers(li)) // the skipped demand got no answer
    }

    private fun previews(peer: StandIn.Peer): List<JsonObject> =
        peer.post("/api/community/v1/conversation/home", "{}")!!.getAsJsonArray("items").map { it.asJsonObject }

    /** The answers in the TaraNet cards of [peer]'s own Tara conversation. */
    private fun taraNetAnswers(peer: StandIn.Peer): List<String> {
        val tara = previews(peer).single { it.getAsJsonObject("chat_state")?.get("session_kind")?.asInt == 1 }.getAsJsonObject("chat_state").get("session_id").asString
        return peer.post("/api/community/v1/conversation/message/list", """{"session_id":"$tara"}""")!!.getAsJsonObject("page").getAsJsonArray("messages")
            .mapNotNull { it.asJsonObject.getAsJsonObject("content").getAsJsonObject("card")?.getAsJsonObject("tara_tool")?.getAsJsonObject("tara_net_result") }
            .flatMap { it.getAsJsonArray("answers").map { a -> a.asJsonObject.get("answer").asString } }
    }
}
