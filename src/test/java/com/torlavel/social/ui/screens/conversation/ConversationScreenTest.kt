package com.torlavel.social.ui.screens.conversation

import android.content.pm.PackageManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Messages and chat, from the start: another user has written to me; the Messages tab, the
 * conversation, sending, a refused camera, the peer's reply, the long-press menu with recall, a
 * link that opens the H5 container, the read marks that go once the conversation has been read, my
 * Tara's conversation with its card, my profile card shared into the conversation, and blocking
 * the peer.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConversationScreenTest : StandInTest() {
    @Test
    fun aConversationFromTheMessagesTab() {
        StandIn.online()
        val app = AppDriver().start()
        val phone = StandIn.newPhone()
        val me = StandIn.Peer(phone, nickname = "阿杰")
        // My Tara's conversation, as if opened on another device before.
        me.post("/api/community/v1/conversation/enter", """{"open_spec":{"session_kind":1,"agent_type":2}}""")
        val peer = StandIn.Peer(nickname = "小林")
        val link = StandIn.server.baseUrl.replace("127.0.0.1", "localhost") + "h5/hike"
        peer.post("/api/community/v1/conversation/share", """{"targets":[{"entry_id":"${me.userId}"}],"link":"$link","note":"周末一起爬山吗"}""")
        app.login(phone)
        assertTrue("the Messages tab shows its dot", app.waitFor(15_000) { app.messagesDot() })

        app.click("Message tab")
        app.click("周末一起爬山吗", partly = true)
        app.see("周末一起爬山吗")
        app.see("小林")
        app.draw("conversation")

        app.type("好啊")
        app.click("Conversation send message button")
        app.type("几点出发")
        app.click("Conversation send message button")
        app.see("几点出发")
        assertTrue(app.node("好啊") != null)
        val sessionId = peer.post("/api/community/v1/conversation/enter", """{"open_spec":{"session_kind":3,"target_user_id":"${me.userId}"}}""")!!
            .getAsJsonObject("conversation").getAsJsonObject("chat_state").get("session_id").asString
        fun serverMessages() = peer.post("/api/community/v1/conversation/message/list", """{"session_id":"$sessionId"}""")!!
            .getAsJsonObject("page").getAsJsonArray("messages").map { it.asJsonObject }
        fun serverTexts() = serverMessages()
            .filter { it.getAsJsonObject("sender").get("sender_id").asString == me.userId }
            .map { it.getAsJsonObject("content").getAsJsonObject("text").get("text").asString }
        assertEquals(listOf("好啊", "几点出发"), serverTexts())

        // The camera refused: the app says how to enable it.
        app.click("Conversation image tool button")
        app.click("拍照")
        val asked = shadowOf(app.activity).lastRequestedPermission
        app.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        app.see("开启相机权限")
        app.draw("camera-refused")
        app.click("取消")

        // A blank message is not offered for sending.
        app.type("   ")
        assertNull(app.node("Conversation send message button"))
        app.type("")

        peer.post("/api/community/v1/conversation/share", """{"targets":[{"entry_id":"${me.userId}"}],"note":"九点山脚见"}""")
        app.see("九点山脚见")

        // The peer's message offers no recall; my own does, and recalling takes it back.
        app.longClick("九点山脚见")
        assertTrue(app.node("复制") != null && app.node("引用") != null && app.node("撤回") == null)
        app.longClick("几点出发")
        app.draw("long-press")
        app.see("复制")
        app.see("引用")
        app.click("撤回")
        app.see("你撤回了一条消息")
        assertNull(app.node("几点出发"))
        assertEquals(3, serverMessages()
            .first { it.getAsJsonObject("content").getAsJsonObject("text")?.get("text")?.asString == "几点出发" }.get("status").asInt)

        // The link in the peer's message, above the newer ones, opens the H5 container.
        app.swipe("九点山脚见", 0f, 900f)
        app.clickChildOf(link)
        app.see("关闭网页")
        app.draw("h5")
        app.click("关闭网页")

        app.back()

        // The peer's messages, read on screen, are marked read: the row and the Messages tab lose their
        // marks, and the stand-in has the read.
        app.see("小林", partly = true)
        assertTrue("the row shows no unread badge", app.waitFor(5_000) { !app.unreadBadge("小林") })
        assertFalse("the Messages tab shows no dot", app.messagesDot())
        app.draw("read")
        assertEquals(0, me.post("/api/community/v1/conversation/home", "{}")!!.getAsJsonArray("items").map { it.asJsonObject }
            .single { it.getAsJsonObject("chat_state")?.get("session_id")?.asString == sessionId }.getAsJsonObject("chat_state").get("unread_count").asInt)

        // My Tara's conversation shows its card as a card, whose button leads to publishing.
        app.click("Tara", partly = true)
        app.see("发布你的首条状态")
        assertNull(app.node("[卡片消息]"))
        app.draw("tara-card")
        app.click("去发布")
        app.see("page:update-status")
        app.back()
        app.back()

        // Message search finds the conversation that holds a word.
        app.click("搜索联系人和聊天记录")
        app.type("爬山")
        app.see("周末一起爬山吗", partly = true)
        app.see("小林", partly = true)
        app.draw("search")
        app.keyboardClosed()
        app.click("取消")

        // My profile's share sends my card to 小林 with a note; the conversation shows it as a card.
        app.click("My tab")
        app.click("分享")
        app.click("小林")
        app.type("认识一下")
        app.click("Conversation share send button")
        app.click("Message tab")
        app.click("认识一下", partly = true)
        assertTrue("the card shows my name", app.waitFor(10_000) { app.nodes().any { app.textOf(it) == "阿杰" } })
        assertNull(app.node("[卡片消息]"))
        app.draw("shared-card")
        val card = serverMessages().last { it.getAsJsonObject("content").has("card") }.getAsJsonObject("content").getAsJsonObject("card").getAsJsonObject("share")
        assertEquals(5, card.get("entry_type").asInt)
        assertEquals(me.userId, card.getAsJsonArray("entry_ids")[0].asString)

        // Blocking 小林 in the conversation's settings asks first; the stand-in keeps the block.
        app.clickChildOf("Conversation more button")
        app.click("Chat setting block switch")
        app.see("确定拉黑小林吗？")
        app.draw("block")
        app.click("拉黑")
        assertTrue("the block toast shows", app.waitFor(5_000) { app.toast() == "已拉黑" })
        app.draw("blocked")
        assertTrue(me.post("/api/community/v1/im/session/config", """{"target_user_id":"${peer.userId}"}""")!!.get("is_black").asBoolean)
    }

    /** Whether the home row that shows [text] carries an unread badge. */
    private fun AppDriver.unreadBadge(text: String): Boolean =
        node(text, partly = true)!!.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.startsWith("Message home unread") }

    /** Taps what a node that shows [text] holds: a link in a text, the button in a labelled box. */
    private fun AppDriver.clickChildOf(text: String) {
        see(text, partly = true)
        val holder = nodes(merged = false).first { text in textOf(it) || it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true }
        click(holder.children.first { it.config.getOrNull(SemanticsActions.OnClick) != null })
    }
}
