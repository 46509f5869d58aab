/*
 * Drives UpdateStatusViewModel through its events as a logged-in user. The steps are text ending
 * in @, a mention of another user picked at that @, a state, one image file, and then Reset, whose
 * completion is seen on postSuccessEvent. The posted moment is read back through the other user's
 * peer. There must be exactly one moment, its text must carry the mention as a tara-rich-text tag,
 * and it must have the chosen state and one image.
 */
package com.torlavel.social.viewmodel.status

import android.net.Uri
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import app.social.model.MomentState
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import java.io.File
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Moments: a status posted with an image and an @mention keeps the mention as rich text and uploads the image (no screen test picks images or mentions). */
@RunWith(RobolectricTestRunner::class)
class MomentStatusTest : StandInTest() {
    @Test
    fun postsAStatusWithAnImageAndAMention() {
        val friend = StandIn.Peer(nickname = "Ada")
        val me = StandIn.login()
        // Four bytes are enough as a file here; the test checks only that one image is stored.
        val image = File(RuntimeEnvironment.getApplication().cacheDir, "walk.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        val post = StandIn.viewModel<UpdateStatusViewModel>()
        StandIn.waitUntil("the state options") { !post.uiState.value.isLoading }
        // The text is 18 characters long and the cursor sits at its end; the @ is at index 17, the
        // anchor passed next.
        post.onEvent(StatusEditorEvent.TextChanged(TextFieldValue("Out walking with @", TextRange(18))))
        // With replacesTypedAt, the typed @ at 17 gives way to the mention, which is why the
        // stored text holds one @Ada, inside the tag.
        assertTrue(post.beginMentionSelection(MomentMentionAnchor(17, replacesTypedAt = true)))
        post.selectMention(MomentMentionCandidate(friend.userId, "Ada", ""))
        post.onEvent(StatusEditorEvent.StateSelected(MomentState("", "outdoors")))
        post.onEvent(StatusEditorEvent.ImagesSelected(listOf(Uri.fromFile(image))))
        var posted = false
        // The collector is launched before Reset so it is already listening when the post
        // finishes; it only sets the flag that the wait below reads.
        post.viewModelScope.launch { post.postSuccessEvent.collect { posted = true } }
        post.onEvent(StatusEditorEvent.Reset)
        StandIn.waitUntil("the status to be posted") { posted }

        val moment = myMoments(friend, me).single()
        // The plain words stay as typed, and the mention becomes a tag with the friend's userId
        // and type 5 around @Ada.
        assertEquals("Out walking with <tara-rich-text id=\"${friend.userId}\" type=\"5\">@Ada</tara-rich-text>", moment.get("text").asString)
        assertEquals("outdoors", moment.getAsJsonObject("state").get("desc").asString)
        assertEquals(1, moment.getAsJsonArray("images").size())
    }

    /** The moments of [owner] as another user reads them from the server. */
    private fun myMoments(reader: StandIn.Peer, owner: String) =
        reader.post("/api/community/v1/moment/list", """{"target_user_id":"$owner"}""")!!.getAsJsonArray("moments").map { it.asJsonObject }
}
