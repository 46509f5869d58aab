/*
 * Drives the app under Robolectric against StandIn's server, starting from a note the peer shares
 * so that a conversation exists. The test taps the quick-reply [OK] offered under the peer's
 * message, then picks the third clickable item in the emoji panel. After each send it checks both
 * the screen and the server. For the server side it lists the session's messages as the peer and
 * reads the last one's emoji payload, using the session id from the peer's own conversation/enter
 * call.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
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
 * Emojis in a conversation, from the start: the peer's newest message offers the quick-reply
 * emojis under it and a tapped one is sent as a quick reply; the emoji button opens the panel
 * under the input, and a picked emoji closes it, is sent and shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConversationEmojiScreenTest : StandInTest() {
    @Test
    fun quickEmojisAndThePanel() {
        StandIn.online()
        val app = AppDriver().start()
        val phone = StandIn.newPhone()
        val me = StandIn.Peer(phone)
        val peer = StandIn.Peer(nickname = "小周")
        peer.post("/api/community/v1/conversation/share", """{"targets":[{"entry_id":"${me.userId}"}],"note":"晚上好"}""")
        app.login(phone)
        app.click("Message tab")
        app.click("晚上好", partly = true)
        // The peer's enter call for the session_kind 3 conversation with me returns the session id
        // that lastEmoji lists messages from.
        val sessionId = peer.post("/api/community/v1/conversation/enter", """{"open_spec":{"session_kind":3,"target_user_id":"${me.userId}"}}""")!!
            .getAsJsonObject("conversation").getAsJsonObject("chat_state").get("session_id").asString
        // Returns content.emoji.emoji of the newest message the server holds; it throws if that
        // message's content has no emoji object.
        fun lastEmoji() = peer.post("/api/community/v1/conversation/message/list", """{"session_id":"$sessionId"}""")!!.getAsJsonObject("page")
            .getAsJsonArray("messages").last().asJsonObject.getAsJsonObject("content").getAsJsonObject("emoji").getAsJsonObject("emoji")

        app.see("[OK]")
        app.draw("quick-emojis")
        app.click("[OK]")
        // The test waits up to five seconds for [微笑] to disappear. That is taken as the sign that
        // the sent [OK] became the newest message, so the quick-reply row left the peer's message.
        assertTrue("the sent emoji is the newest message", app.waitFor(5_000) { app.node("[微笑]") == null })
        app.see("[OK]")
        // quick_reply is read with asString, so a JSON boolean true compares equal to the string
        // "true".
        assertEquals(listOf("ok", "true"), lastEmoji().let { listOf(it.get("emoji_id").asString, it.get("quick_reply").asString) })

        app.click("Conversation emoji tool button")
        app.see("Conversation emoji panel")
        app.draw("emoji-panel")
        val panel = app.node("Conversation emoji panel")!!
        // Uses unmerged semantics so each emoji's own click target is a node. The filter keeps
        // clickable nodes that have the panel, matched by id, somewhere in their parent chain.
        val emojis = app.nodes(merged = false).filter { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null && generateSequence(node.parent) { it.parent }.any { it.id == panel.id }
        }
        app.click(emojis[2]) // [拥抱], no quick reply, so offered nowhere else
        app.see("[拥抱]")
        assertNull(app.node("Conversation emoji panel"))
        app.draw("emoji-sent")
        assertEquals("hug", lastEmoji().get("emoji_id").asString)
    }
}
