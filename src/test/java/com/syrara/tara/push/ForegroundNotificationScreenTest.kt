/*
 * Checks that a message reaching the user's Tara conversation while the app is in the foreground
 * becomes a system notification, and that the notification's content intent reopens that
 * conversation. One phone number serves both a StandIn.Peer, acting as the user's second device,
 * and AppDriver's login, so both share one account. writeToMyTaraElsewhere is also used by
 * OpenConversationNotificationScreenTest. It sends over the notice web socket rather than plain
 * HTTP. Notifications are read from Robolectric's shadow NotificationManager, so
 * POST_NOTIFICATIONS is granted first.
 */
package com.syrara.tara.push

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import com.google.gson.JsonObject
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A message from my Tara while the app is open posts a notification, and its tap opens that conversation. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForegroundNotificationScreenTest : StandInTest() {
    @Test
    fun myTarasAnswerPostsANotificationThatOpensItsConversation() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        StandIn.online()
        // My other device signs in first: a login after the app's would log the app out.
        val phone = StandIn.newPhone()
        val otherDevice = StandIn.Peer(phone)
        val app = AppDriver().start()
        app.login(phone)
        // The app stays in the foreground on the Message tab, not inside the Tara conversation
        // itself.
        app.click("Message tab")

        writeToMyTaraElsewhere(otherDevice, "早上好")
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue("a notification is posted", app.waitFor(10_000) { notifications.allNotifications.isNotEmpty() })
        // single() also asserts that exactly one notification was posted, so a duplicate post
        // fails here.
        val posted = notifications.allNotifications.single()
        assertEquals("我的Tara", shadowOf(posted).contentTitle)
        assertTrue(shadowOf(posted).contentText.endsWith(", you said: 早上好"))

        // savedIntent is the intent that the PendingIntent wraps. Delivering it as a new intent to
        // the running activity acts as the user's tap.
        app.newIntent(shadowOf(posted.contentIntent).savedIntent)
        // The conversation opens on what I wrote and Tara's answer.
        app.see("早上好")
        app.see(", you said: 早上好", partly = true)
        app.draw("tara-conversation")
    }

    companion object {
        /** I write to my Tara from another device of mine: over the notice socket, as the app's sender does. */
        fun writeToMyTaraElsewhere(me: StandIn.Peer, text: String) {
            // Entering with this open_spec returns the conversation. Its chat_state.session_id is
            // the session the message is filed under.
            val sessionId = me.post("/api/community/v1/conversation/enter", """{"open_spec":{"session_kind":1,"agent_type":2}}""")!!
                .getAsJsonObject("conversation").getAsJsonObject("chat_state").get("session_id").asString
            // One message id is requested from the server, so the socket message carries an id the
            // server issued.
            val msgId = me.post("/api/community/v1/conversation/message/generate_ids", """{"count":1}""")!!.getAsJsonArray("msg_ids")[0].asString
            // The message nests session_id and msg_id, with the text at message.content.text.text.
            val message = JsonObject().apply {
                addProperty("session_id", sessionId)
                addProperty("msg_id", msgId)
                add("message", JsonObject().apply {
                    addProperty("msg_type", 1)
                    add("content", JsonObject().apply { add("text", JsonObject().apply { addProperty("text", text) }) })
                })
            }
            // The socket authenticates with the peer's token in the Authorization header. The
            // empty listener ignores any reply.
            val socket = OkHttpClient().newWebSocket(
                Request.Builder().url(StandIn.server.baseUrl + "api/notice/ws/v1/system/notice").header("Authorization", me.token).build(),
                object : WebSocketListener() {},
            )
            // The message goes into body as a JSON string, so it is serialized twice: once into
            // body and again with the envelope. OkHttp's send only enqueues the frame, which is
            // why callers wait for its effect instead of assuming delivery.
            socket.send(JsonObject().apply { addProperty("notice_type", 17); addProperty("body", message.toString()) }.toString())
        }
    }
}
