package com.syrara.tara.push

import cn.jpush.android.api.NotificationMessage
import com.android.basiclib.auth.UserManager
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * A chat push, tapped, opens the conversation that it names (chat_id: the conversation's session),
 * or says so when there is none such; a push that names none opens the Messages home.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatPushScreenTest : StandInTest() {
    /** JPush hands the tapped notification to the app's receiver, which asks the system for MainActivity. */
    private fun tap(title: String, content: String, extras: String) =
        JPushReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), NotificationMessage().apply {
            notificationTitle = title
            notificationContent = content
            notificationExtras = extras
        })

    @Test
    fun aChatPushOpensItsConversation() {
        val app = AppDriver().start()
        app.login()
        val peer = StandIn.Peer(nickname = "林小满")
        // The share returns the messages it created. The first one's session_id is the
        // conversation that the later chat push names. The !! fails the test if the post returns
        // nothing.
        val sent = peer.post("/api/community/v1/conversation/share", """{"targets":[{"entry_id":"${UserManager.getUserId()}"}],"note":"周末一起爬山吗"}""")!!
        val sessionId = sent.getAsJsonArray("messages")[0].asJsonObject.get("session_id").asString

        // A plain push, tapped while the app is open, opens the Messages home.
        tap("Tara", "有新消息", "{}")
        app.newIntent(app.started())
        app.see("消息")
        // Leaving Messages makes the next push start from a different tab, so its navigation is
        // really seen.
        app.back() // to Discover

        tap("林小满", "周末一起爬山吗", """{"type":"chat","chat_id":"$sessionId"}""")
        app.newIntent(app.started())
        // The longer wait allows for the conversation's messages to arrive before the note can
        // show.
        app.see("周末一起爬山吗", millis = 15_000)
        app.draw("chat-push")
        val route = app.activity.socialMainViewModel.uiState.value.currentRoute.orEmpty()
        // currentRoute may carry arguments after '?' and a package-qualified name. Stripping both
        // leaves the bare class name, e.g. 'a.b.ConversationDetailRoute?id=1' becomes
        // 'ConversationDetailRoute'.
        assertEquals("the conversation's page", "ConversationDetailRoute", route.substringBefore('?').substringAfterLast('.'))

        // A push that names an unknown conversation says so instead of leaving a blank page.
        tap("林小满", "在吗", """{"type":"chat","chat_id":"no-such-session"}""")
        app.newIntent(app.started())
        assertTrue("the failure toast shows", app.waitFor(10_000) { app.toast() == "网络错误，请稍后重试" })
    }
}
