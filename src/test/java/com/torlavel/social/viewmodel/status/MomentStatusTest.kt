package com.torlavel.social.viewmodel.status

import android.net.Uri
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import app.social.model.MomentState
import com.torlavel.social.StandIn
import com.torlavel.social.data.moment.OwnMomentActionCommand
import com.torlavel.social.model.UpdateStatusPlatform
import com.torlavel.social.viewmodel.interaction.MomentDetailViewModel
import com.torlavel.social.viewmodel.interaction.UiEvent
import java.io.File
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Moments: post a status with an image and an @mention, edit it from its detail, delete it. */
@RunWith(RobolectricTestRunner::class)
class MomentStatusTest {

    companion object {
        val server get() = StandIn.server

        /** Before the runner creates App, whose start already builds the clients. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StandIn.server
        }
    }

    @Test
    fun postsAStatusWithAnImageAndAMentionThenEditsAndDeletesItFromItsDetail() {
        val friend = StandIn.Peer(nickname = "Ada")
        val me = StandIn.login()
        val image = File(RuntimeEnvironment.getApplication().cacheDir, "walk.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        val post = StandIn.viewModel<UpdateStatusViewModel>()
        StandIn.waitUntil("the state options") { !post.uiState.value.isLoading }
        post.onEvent(StatusEditorEvent.TextChanged(TextFieldValue("Out walking with @", TextRange(18))))
        assertTrue(post.beginMentionSelection(MomentMentionAnchor(17, replacesTypedAt = true)))
        post.selectMention(MomentMentionCandidate(friend.userId, "Ada", ""))
        post.onEvent(StatusEditorEvent.StateSelected(MomentState("", "outdoors")))
        post.onEvent(StatusEditorEvent.ImagesSelected(listOf(Uri.fromFile(image))))
        var posted = false
        post.viewModelScope.launch { post.postSuccessEvent.collect { posted = true } }
        post.onEvent(StatusEditorEvent.Reset)
        StandIn.waitUntil("the status to be posted") { posted }

        val moment = myMoments(friend, me).single()
        val momentId = moment.get("moment_id").asString
        assertEquals("Out walking with <tara-rich-text id=\"${friend.userId}\" type=\"5\">@Ada</tara-rich-text>", moment.get("text").asString)
        assertEquals("outdoors", moment.getAsJsonObject("state").get("desc").asString)
        assertEquals(1, moment.getAsJsonArray("images").size())

        val edit = StandIn.viewModel<UpdateStatusViewModel>("momentId" to momentId, "platform" to UpdateStatusPlatform.MOMENT_DETAIL)
        StandIn.waitUntil("the moment to edit") { edit.uiState.value.draft.selectedImages.size == 1 }
        edit.onEvent(StatusEditorEvent.TextChanged(TextFieldValue("Back home")))
        var updated = false
        edit.viewModelScope.launch { edit.postSuccessEvent.collect { updated = true } }
        edit.onEvent(StatusEditorEvent.Reset)
        StandIn.waitUntil("the status to be updated") { updated }
        assertEquals("Back home", myMoments(friend, me).single().get("text").asString)

        val detail = StandIn.viewModel<MomentDetailViewModel>("momentId" to momentId)
        val effects = mutableListOf<UiEvent>()
        detail.viewModelScope.launch { detail.uiState.collect() }
        detail.viewModelScope.launch { detail.actionEffect.collect { effects += it } }
        StandIn.waitUntil("my moment's detail") { detail.uiState.value.isMine }
        assertEquals("Back home", detail.uiState.value.moment!!.text)
        detail.performOwnMomentAction(OwnMomentActionCommand.Delete(momentId))
        StandIn.waitUntil("the detail to close") { UiEvent.Dismissed in effects }
        assertTrue(myMoments(friend, me).isEmpty())
        StandIn.waitUntil("the local copy to go") { detail.uiState.value.moment == null }
        assertNull(detail.uiState.value.moment)
    }

    /** The moments of [owner] as another user reads them from the server. */
    private fun myMoments(reader: StandIn.Peer, owner: String) =
        reader.post("/api/community/v1/moment/list", """{"target_user_id":"$owner"}""")!!.getAsJsonArray("moments").map { it.asJsonObject }
}
