/*
 * Sets things up before the app starts: a Peer uploads a yellow PNG and sets it as its Tara's
 * look. The app then logs in, and the app's own repository and message sender open the Social
 * agent conversation and send it a text, so that the conversation is listed under Messages. The
 * header's more button and a background swatch are found by their bounds, since those clickable
 * nodes carry no label of their own. At the end the saved agent_config is read back from the
 * server.
 */
package com.torlavel.social.ui.screens.profile

import android.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.syrara.tara.AppComponent
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.SessionKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * My Tara's conversation opens its social settings from the header's more button, and a new look
 * picked there is saved as my Tara's avatar.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocialSettingsScreenTest : StandInTest() {
    @Test
    fun myTarasConversationOpensSocialSettingsWhereItsAvatarChanges() {
        // The looks the stand-in offers for a Tara are those other users' Taras wear.
        val peer = StandIn.Peer(nickname = "阿青")
        val shape = peer.upload(StandIn.png(Color.YELLOW))
        // Both avatar fields get the same uploaded URL. The later assertNotEquals therefore shows
        // that the app's own avatar_url is a new upload, not this URL reused.
        peer.post("/api/tara/v1/agent_config/update", """{"orig_avatar_url":"$shape","avatar_url":"$shape","color":{"avatar_color":["#FF3366","#3366FF"],"ui_color":["#FF3366","#3366FF"],"alpha":1.0}}""")
        StandIn.online()
        val app = AppDriver().start()
        val phone = app.login()
        // I wrote to my Tara before, so its conversation is in Messages.
        val component = StandIn.component
        val conversations = AppComponent.getConversationRepositoryProvider(component).get()
        val sender = AppComponent.getConversationMessageSenderProvider(component).get()
        // awaitOnIo runs the call off the main thread and waits for it. getOrThrow fails the test
        // at once if the conversation cannot be entered.
        val tara = awaitOnIo { conversations.enterByOpenSpec(ConversationOpenSpec(SessionKind.AgentDirect, agentType = AgentType.Social), 20) }.getOrThrow()
        // The sender needs the entered item's chatState sessionId; a missing chatState stops the
        // test here.
        awaitOnIo { sender.sendText(tara.listItem.chatState!!.sessionId, "你好 Tara") }.getOrThrow()

        app.click("Message tab")
        app.see("你好 Tara", partly = true)
        app.click("你好 Tara", partly = true)
        // Gives the opened conversation two seconds of clock before its header nodes are searched.
        app.advance(2_000)
        // The header's more button: its clickable icon sits inside the node that names it.
        val more = app.node("Conversation more button")!!.boundsInWindow
        // Takes the first clickable node whose centre lies inside the named node's bounds. If the
        // named node is missing, the !! above fails first.
        app.click(app.nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null && more.contains(it.boundsInWindow.center) })
        app.see("Tara的社交设置")
        assertNotNull("my Tara has no look yet; on screen: ${app.onScreen()}", app.node("Selected Tara Avatar", partly = true))
        app.click("选择 Tara 的头像")
        app.see("选择形象")
        app.click("Avatar Shape")
        // The background colours are plain swatches between their title and the shapes' title.
        val top = app.node("选择背景")!!.boundsInWindow.bottom
        val bottom = app.node("选择形象")!!.boundsInWindow.top
        // The band runs from the bottom of 选择背景 to the top of 选择形象. The first clickable node lying
        // wholly inside it is taken, so the first swatch in node order is the one picked.
        app.click(app.nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.top > top && it.boundsInWindow.bottom < bottom })
        app.click("确认")
        // The row shows the picked look over its background.
        assertTrue("the picked look shows; on screen: ${app.onScreen()}",
            app.waitFor(5_000) { app.node("Selected Tara Avatar", partly = true) == null && app.node("Tara Avatar", partly = true) != null })
        app.click("保存")
        app.advance(3_000)
        app.draw("social-settings-saved")
        // Asked as the app's own account, through a Peer built from the phone that logged in.
        val agent = StandIn.Peer(phone).post("/api/tara/v1/agent_config/get", "{}")!!.getAsJsonObject("agent_config")
        assertEquals(shape, agent.get("orig_avatar_url")?.asString)
        // The avatar is the look composed over the background, uploaded anew.
        val avatar = agent.get("avatar_url")
        assertNotNull(avatar)
        assertNotEquals(shape, avatar.asString)
    }
}
