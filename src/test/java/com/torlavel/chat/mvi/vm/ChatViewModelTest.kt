/*
 * Drives the legacy chat end to end against StandIn's server under Robolectric, alongside two
 * narrower checks. The view model tests collect uiEffectFlow into a list, poll it with
 * StandIn.waitUntil, and read the history back through loadChatHistory on an IO thread. The page
 * tests build ChatActivity, add ChatFragment to its content and read what ChatView holds. One test
 * answers from its own loopback ServerSocket instead, so it controls how the bytes of a
 * server-sent event are split across writes. StandIn.login runs before a test touches the chat.
 */
package com.torlavel.chat.mvi.vm

import androidx.lifecycle.viewModelScope
import com.android.basiclib.bean.OkResult
import com.android.basiclib.utils.okhttp.SseStreamUtil
import com.torlavel.chat.ChatHistory
import com.torlavel.chat.R
import com.torlavel.chat.chatkit.ChatView
import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageFactory
import com.torlavel.chat.chatkit.MessageStatus
import com.torlavel.chat.chatkit.SystemMessage
import com.torlavel.chat.chatkit.TarotMessage
import com.torlavel.chat.chatkit.TextMessage
import com.torlavel.chat.ui.ChatActivity
import com.torlavel.chat.ui.ChatFragment
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.chat_api.enums.TarotDirection
import bus.BusUtils
import com.torlavel.chat.entity.ChatMsgType
import com.torlavel.social.StandIn
import event.ChatEvent
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import java.net.InetAddress
import java.time.Duration
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The legacy chat: a text goes to Tara over sse_post_msg, the streamed reply shows, and both join the history; a
 * picture then goes up and is sent under the file id the upload gave.
 */
@RunWith(RobolectricTestRunner::class)
class ChatViewModelTest {

    companion object {
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            // Only the property read matters here: its value is discarded, so what runs is
            // whatever the getter initialises.
            StandIn.server
        }
    }

    @Test
    fun aTextIsAnsweredOverTheStreamAndBothJoinTheHistory() {
        StandIn.login()
        val chat = ChatViewModel()
        val events = mutableListOf<ChatEvent>()
        // Collection starts before any send is launched, so the effects each send emits land in
        // events, which the test later searches by type.
        chat.viewModelScope.launch { chat.uiEffectFlow.collect { events += it } }

        chat.viewModelScope.launch { chat.sendTextMessage("今天运势如何") }
        // The reply is the last thing awaited; by then the AppendMessage and TextMessageState
        // events of the send are expected to be in the list too.
        StandIn.waitUntil("Tara's reply") { events.any { it is ChatEvent.AssistantMessageResult } }

        // single() fails the test if the send appended no message or more than one.
        val sent = events.filterIsInstance<ChatEvent.AppendMessage>().single().baseMessage as TextMessage
        assertTrue(ChatEvent.TextMessageState(sent.id, MessageStatus.SUCCESS) in events)
        val reply = events.filterIsInstance<ChatEvent.AssistantMessageResult>().single().baseMessage as TextMessage
        assertFalse(reply.isSent)
        // The content is passed as the failure message so a mismatch shows what came back; the
        // reply must end with an echo of the sent text.
        assertTrue(reply.content, reply.content.endsWith("you said: 今天运势如何"))

        // loadChatHistory runs through awaitOnIo, off the main thread, and the cast fails if it
        // returned anything but Success. The history must hold exactly the sent text and then the
        // reply, in that order.
        val history = StandIn.awaitOnIo { chat.loadChatHistory("") } as OkResult.Success<ChatHistory>
        assertEquals(listOf("今天运势如何", reply.content), history.data.history.map { it.textMsg })

        val picture = File.createTempFile("picked", ".png").apply { writeBytes(StandIn.png(android.graphics.Color.RED)) }
        chat.viewModelScope.launch { chat.uploadAndSendImages(listOf(picture.path), null) }
        // Counting to 2 waits for the picture's reply, since the text's reply is already in the
        // list.
        StandIn.waitUntil("Tara's reply to the picture") { events.count { it is ChatEvent.AssistantMessageResult } == 2 }
        val uploaded = events.filterIsInstance<ChatEvent.ImageUploadSuccess>().single()
        // The history's only image entry is then compared with the file id the upload reported.
        val sentPicture = (StandIn.awaitOnIo { chat.loadChatHistory("") } as OkResult.Success<ChatHistory>)
            .data.history.single { it.msgType == ChatMsgType.Image.value }
        // The stand-in serves a file at files/<its file id>.
        assertEquals(uploaded.fileUrl!!.substringAfterLast('/'), sentPicture.fileId)
    }

    /** A reply whose first character arrives in two network reads still reads whole. */
    @Test
    fun aReplySplitInsideACharacterArrivesWhole() {
        val reply = "今天运势不错"
        val event = "event: data\ndata: $reply\n\n".toByteArray(Charsets.UTF_8)
        // The prefix is 18 ASCII bytes (11 for "event: data", 1 for the newline, 6 for "data: "),
        // so cut is 19 and the first write ends right after the first of the three UTF-8 bytes of
        // 今.
        val cut = "event: data\ndata: ".length + 1 // one byte into 今
        // Port 0 lets the system pick a free port, read back later through localPort; the socket
        // listens only on loopback, with a backlog of one.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread {
            server.accept().use { socket ->
                val input = socket.getInputStream().bufferedReader(Charsets.ISO_8859_1)
                var length = 0
                while (true) {
                    val line = input.readLine()
                    // An empty line ends the request headers, and null covers a connection closed
                    // early.
                    if (line.isNullOrEmpty()) break
                    if (line.startsWith("Content-Length:", ignoreCase = true)) length = line.substringAfter(':').trim().toInt()
                }
                // The request body ("{}" here) is drained before the answer is written.
                repeat(length) { input.read() }
                val out = socket.getOutputStream()
                // Connection: close lets the stream end when the socket closes, which is what sets
                // ended through onComplete or a failure.
                out.write("HTTP/1.1 200 OK\r\nContent-Type: text/event-stream\r\nConnection: close\r\n\r\n".toByteArray())
                out.write(event, 0, cut)
                out.flush()
                // The pause keeps the two halves apart, so the client reads them separately.
                Thread.sleep(300)
                out.write(event, cut, event.size - cut)
                out.flush()
            }
            server.close()
        }
        val messages = mutableListOf<String>()
        var ended = false
        // Every terminal callback sets ended so the wait below stops however the stream finishes;
        // only onMessage records data.
        SseStreamUtil.createRequest("http://127.0.0.1:${server.localPort}/", "{}", null, object : SseStreamUtil.StreamCallback {
            override fun onOpen() {}
            override fun onCharacter(character: String) {}
            override fun onMessage(message: String) { messages += message }
            override fun onComplete() { ended = true }
            override fun onFailure(e: Exception) { ended = true }
            override fun onError(code: Int, msg: String) { ended = true }
        }).start()
        StandIn.waitUntil("the stream to end") { ended }
        // One message equal to the whole reply means the split byte was joined with the rest
        // before decoding.
        assertEquals(listOf(reply), messages)
    }

    /** A tarot card's drawn cards survive the trip to the API's data and back. */
    @Test
    fun aTarotMessagesDrawnCardsSurviveTheRoundTrip() {
        val cards = listOf(TarotCard("太阳", "太阳", TarotDirection.Reversed))
        val tarot = TarotMessage(id = "t1", spreadType = "", spreadOptions = emptyList(), selectedSpread = null, cards = cards, timestamp = 1L)
        // The card goes out through toChatMsgs and back through convertChatMsgs. The empty spread
        // fields and null selectedSpread leave only the cards to compare, and the Reversed
        // direction must come back unchanged.
        assertEquals(cards, (MessageFactory.convertChatMsgs(MessageFactory.toChatMsgs(listOf(tarot))).single() as TarotMessage).cards)
    }

    /** The chat page, asked to refresh, shows each message once and greets a new user once. */
    @Test
    fun aRefreshedChatShowsEachMessageOnce() {
        StandIn.login()
        val fragment = ChatFragment.newInstance()
        Robolectric.buildActivity(ChatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val chat = fragment.requireView().findViewById<ChatView>(R.id.chatView)!!
        // Maps each message to its text or system content, and to null for any other kind.
        fun shown() = chat.getMessages().map { (it as? TextMessage)?.content ?: (it as? SystemMessage)?.content }
        StandIn.waitUntil("the first page") { shown().isNotEmpty() }
        // Posting on the refresh_chat_data bus key asks the page to reload while the first page is
        // already shown.
        BusUtils.of<String>("refresh_chat_data").post("")
        // Each round advances the paused main looper by 10 ms and sleeps 10 ms of real time. Over
        // 200 rounds that is about 2 s of each, so posted UI work and background loads both get to
        // finish.
        repeat(200) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        // A list equal to its distinct() has no repeated entry.
        assertTrue(shown().toString(), shown().isNotEmpty() && shown() == shown().distinct())
    }

    /** Pictures picked while the chat page was recreated (say, turned) still reach the chat, all of them. */
    @Test
    fun picturesPickedAcrossARecreationReachTheChat() {
        StandIn.login()
        val page = Robolectric.buildActivity(ChatActivity::class.java).setup()
        page.get().supportFragmentManager.beginTransaction().add(android.R.id.content, ChatFragment.newInstance(), "chat").commitNow()
        // Looked up afresh on each call, because recreate replaces the activity, its fragment and
        // the ChatView.
        fun chat() = page.get().supportFragmentManager.findFragmentByTag("chat")!!.requireView().findViewById<ChatView>(R.id.chatView)!!
        chat().findViewById<View>(R.id.btnImg)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The gallery request is taken before recreation so its requestCode can be replayed to the
        // new activity.
        val gallery = shadowOf(page.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)

        page.recreate()
        val pictures = listOf(android.graphics.Color.RED, android.graphics.Color.BLUE).map { color ->
            Uri.fromFile(File.createTempFile("picked", ".png").apply { writeBytes(StandIn.png(color)) })
        }
        val answer = Intent().apply {
            // Both pictures travel in clipData, the form a multiple pick comes back in.
            clipData = ClipData.newRawUri("", pictures[0]).apply { addItem(ClipData.Item(pictures[1])) }
        }
        // page.get() now returns the recreated activity, so the result reaches an instance that
        // did not start the request.
        shadowOf(page.get()).callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, answer)
        // Both pictures must show, not just the first.
        StandIn.waitUntil("both pictures in the chat") { chat().getMessages().count { it is ImageMessage } == 2 }
    }
}
