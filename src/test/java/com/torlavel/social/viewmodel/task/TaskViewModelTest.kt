package com.torlavel.social.viewmodel.task

import androidx.lifecycle.viewModelScope
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import com.torlavel.social.viewmodel.RecommendDemandViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Recommended demands: other users' demands are offered, and the one chosen becomes my profile's demand. */
@RunWith(RobolectricTestRunner::class)
class TaskViewModelTest : StandInTest() {
    @Test
    fun offersOtherUsersDemandsAndSavesTheChosenOne() {
        StandIn.Peer().post("/api/community/v1/user_demand/update", """{"demand":"a chess partner","desc":""}""")
        StandIn.login()

        val recommended = StandIn.viewModel<RecommendDemandViewModel>()
        StandIn.waitUntil("the recommended demands") { recommended.uiState.value.demands.orEmpty().contains("a chess partner") }
        val profile = StandIn.social.currentUserProfile
        // Collected in the view model's scope, so the profile flow has a subscriber while the
        // tests below wait on its value.
        recommended.viewModelScope.launch { profile.collect() }
        StandIn.waitUntil("my profile") { profile.value != null }
        recommended.onDemandSelected("a chess partner")
        recommended.onUpdateContent()
        StandIn.waitUntil("the demand to be saved") { recommended.uiState.value.saveSuccess }
        // saveSuccess only reports the view model's own save, so this separately waits for the
        // shared profile to carry the demand.
        StandIn.waitUntil("my profile's demand") { profile.value?.demand == "a chess partner" }
    }

    /** A prompt stream that ends before its first chunk gives no first chunk rather than failing. */
    @Test
    fun aStreamEndedBeforeAnyChunkGivesNoFirstChunk() {
        // An unlimited channel closed with no elements sent stands for a stream that ended before
        // any chunk.
        assertNull(runBlocking { Channel<String>(Channel.UNLIMITED).apply { close() }.firstChunk() })
    }
}
