/*
 * Checks zoom and save on two paths into the image viewer. Ada uploads a red-square PNG for a
 * moment, and also sends it to me as a conversation picture over a WebSocket notice with a blue
 * thumbnail. Red showing in the viewer therefore proves it loaded the original. touch, press and
 * doubleTap send MotionEvents straight to the decor view's centre and share downAt, so every event
 * of a gesture carries its down time. Zoom is measured by counting red pixels in a drawing of the
 * screen. Saves are captured by output streams registered with Robolectric's content resolver for
 * the gallery URIs the viewer is expected to insert.
 */
package com.torlavel.social.ui.screens.imagedetail

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The image viewer, opened from another user's moment: a double tap zooms in, a long press while
 * zoomed offers to save the original into the gallery, and a second double tap zooms back. A
 * picture that she sends me opens, and saves, its original rather than the bubble's thumbnail.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageViewerScreenTest : StandInTest() {
    @Test
    fun aZoomedImageOffersSaveOnALongPressAndZoomsBackOnADoubleTap() {
        val app = AppDriver().start()
        val me = StandIn.Peer(app.login()) // my account, as the server keeps it
        val ada = StandIn.Peer(nickname = "Ada")
        val png = redSquare()
        // The moment's picture goes through the multipart upload below, which returns a file id.
        // The conversation picture uses Peer.upload, whose result is put into orig_url.
        ada.post("/api/community/v1/moment/create", """{"state":{"desc":"看海"},"text":"海边","file_ids":["${upload(ada, png)}"]}""")
        // Ada's Tara answers a moment of mine, so the interaction list leads to her profile.
        val mine = me.post("/api/community/v1/moment/create", """{"state":{"desc":"看书"},"text":"读书"}""")!!.get("moment_id").asString
        ada.post("/api/community/v1/moment/dispatch_tara", """{"moment_id":"$mine","text":"真好看"}""")
        // Ada's app sends me the picture over her notice socket, with a thumbnail (plain blue) that is not the original.
        val sessionId = ada.post("/api/community/v1/conversation/enter", """{"open_spec":{"session_kind":3,"target_user_id":"${me.userId}"}}""")!!
            .getAsJsonObject("conversation").getAsJsonObject("chat_state").get("session_id").asString
        // The notice's msg_id comes from the server's generate_ids call.
        val msgId = ada.post("/api/community/v1/conversation/message/generate_ids", """{"count":1}""")!!.getAsJsonArray("msg_ids")[0].asString
        val image = """{"orig_url":"${ada.upload(png)}","thumb_url":"${ada.upload(StandIn.png(Color.BLUE))}"}"""
        // The socket uses the base URL with Ada's token as Authorization. close(1000) is the
        // WebSocket normal closure, queued after the notice.
        OkHttpClient().newWebSocket(Request.Builder().url(StandIn.server.baseUrl).header("Authorization", ada.token).build(), object : WebSocketListener() {}).run {
            send(JsonObject().apply {
                addProperty("notice_type", 17)
                // body is a JSON string inside the notice rather than a nested object, so Gson
                // escapes its quotes.
                addProperty("body", """{"session_id":"$sessionId","msg_id":"$msgId","message":{"msg_type":3,"content":{"image":$image}}}""")
            }.toString())
            close(1000, null)
        }

        app.click("Message tab")
        app.click("Interactions", partly = true)
        app.click("User Avatar")
        // Fails with what is on screen if Ada's caption isn't found.
        val caption = app.node("海边") ?: error("Ada's moment shows; on screen: ${app.onScreen()}")
        // Taps the clickable node whose top is nearest below the caption's bottom, which the test
        // expects to be the moment's picture.
        app.click(app.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top >= caption.boundsInRoot.bottom }.minBy { it.boundsInRoot.top })
        app.see("page:image-detail")
        // A count above zero is taken as the original's red square having loaded.
        assertTrue("the original shows", app.waitFor(5_000) { red(app) > 0 })
        // fitted is the red-pixel count at the fitted scale; it is the baseline for both zoom
        // checks.
        val fitted = red(app)

        doubleTap(app)
        // Zooming must more than triple the red area; for example, 400 fitted pixels need over
        // 1200 after the double tap.
        assertTrue("zoomed in: ${red(app)} red pixels against $fitted", red(app) > 3 * fitted)
        app.draw("zoomed")

        // The gallery: the first entry inserted into the Pictures collection writes here.
        val pictures = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        val gallery = ByteArrayOutputStream()
        // The insert id counter is reset so that the first save's row has id 1, the URI whose
        // stream is registered next.
        resolver.setNextDatabaseIdForInserts(0)
        resolver.registerOutputStream(ContentUris.withAppendedId(pictures, 1), gallery)
        // A one-second hold is the long press that brings up Save.
        press(app, holdMs = 1_000)
        app.click("Save")
        // Waits for the stream to reach the PNG's size, then compares bytes, so a picture of the
        // same size but other content still fails.
        assertTrue("the original is saved", app.waitFor(5_000) { gallery.size() == png.size })
        assertArrayEquals(png, gallery.toByteArray())
        // single fails unless exactly one insert went to the Pictures collection, and that
        // insert's MIME type must be image/png.
        assertEquals("image/png", resolver.insertStatements.single { it.uri == pictures }.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // The only update must set IS_PENDING to 0, the MediaStore step that makes a pending item
        // visible once written.
        assertEquals(0, resolver.updateStatements.single().contentValues.getAsInteger(MediaStore.MediaColumns.IS_PENDING))

        doubleTap(app)
        // Zooming back must restore exactly the fitted count, not just something close.
        assertEquals("zoomed back", fitted, red(app))

        // The picture in our conversation opens and saves its original too.
        repeat(3) { app.back() }
        // The conversation row previews the picture as [Image], so a partial match opens the chat
        // with Ada.
        app.click("[Image]", partly = true)
        app.swipe("Conversation message bubble peer", 0f) // a finger's tap: the node's click action is the bubble's, not the picture's
        app.see("page:image-detail")
        assertTrue("the original shows", app.waitFor(5_000) { red(app) > 0 })
        app.draw("conversation-original")
        val saved = ByteArrayOutputStream()
        // The id counter goes on from the first save, so the second save writes at id 2.
        resolver.registerOutputStream(ContentUris.withAppendedId(pictures, 2), saved)
        press(app, holdMs = 1_000)
        app.click("Save")
        // Compares all bytes, so the thumbnail's bytes would not pass.
        assertTrue("the original is saved", app.waitFor(5_000) { saved.toByteArray().contentEquals(png) })
    }

    /**
     * Down time of the current gesture. It is set on ACTION_DOWN and reused for the matching
     * ACTION_UP, so the view sees a single gesture.
     */
    private var downAt = 0L

    /**
     * Builds one event at the decor view's centre and dispatches it directly. obtain takes the
     * event from a pool, so it is recycled after dispatch.
     */
    private fun touch(app: AppDriver, action: Int) {
        val screen = app.activity.window.decorView
        if (action == MotionEvent.ACTION_DOWN) downAt = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(downAt, SystemClock.uptimeMillis(), action, screen.width / 2f, screen.height / 2f, 0)
        screen.dispatchTouchEvent(event)
        event.recycle()
    }

    /** A finger on the middle of the screen for [holdMs], then lifted. */
    private fun press(app: AppDriver, holdMs: Long = 50) {
        touch(app, MotionEvent.ACTION_DOWN)
        // The clock moves between down and up: the default 50 ms is a tap, and the 1,000 ms used
        // above is a long press.
        app.advance(holdMs)
        touch(app, MotionEvent.ACTION_UP)
    }

    /**
     * Two taps 100 ms apart form a double tap; the final 1,500 ms lets the zoom finish before
     * pixels are counted.
     */
    private fun doubleTap(app: AppDriver) {
        press(app)
        app.advance(100)
        press(app)
        app.advance(1_500) // the zoom animates
    }

    /** How many pixels of the screen show the picture's red square. */
    private fun red(app: AppDriver): Int {
        val screen = app.activity.window.decorView
        // Draws the whole decor view into a fresh ARGB bitmap, so the count reflects what is
        // actually painted.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val pixels = IntArray(screen.width * screen.height)
        bitmap.getPixels(pixels, 0, screen.width, 0, 0, screen.width, screen.height)
        // A pixel counts when red exceeds 200 while green and blue stay under 60, which leaves out
        // black and the blue thumbnail.
        return pixels.count { Color.red(it) > 200 && Color.green(it) < 60 && Color.blue(it) < 60 }
    }

    /** A black picture with a red square in its middle, as PNG. */
    private fun redSquare(): ByteArray {
        // The picture is 100×100 black with a 20×20 red square from 40 to 60, so it holds 400 red
        // pixels before scaling.
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLACK)
        Canvas(bitmap).drawRect(40f, 40f, 60f, 60f, Paint().apply { color = Color.RED })
        // PNG is lossless and ignores the quality argument; these bytes are what each saved file
        // must equal.
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /** Uploads [bytes] as [peer] does from the app (multipart); the file's id. */
    private fun upload(peer: StandIn.Peer, bytes: ByteArray): String {
        // The boundary is taken from the nano clock and written before the single part and after
        // it.
        val boundary = "b" + System.nanoTime()
        val connection = URL(StandIn.server.baseUrl + "api/tara/v1/util/file/upload").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        connection.setRequestProperty("Authorization", peer.token)
        connection.outputStream.use { out ->
            out.write("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"sea.png\"\r\nContent-Type: image/png\r\n\r\n".toByteArray())
            out.write(bytes)
            out.write("\r\n--$boundary--\r\n".toByteArray())
        }
        // Returns data.file_id from the JSON body; an error status makes inputStream throw.
        return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject.getAsJsonObject("data").get("file_id").asString
    }
}
