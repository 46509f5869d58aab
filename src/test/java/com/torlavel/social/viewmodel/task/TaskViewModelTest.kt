package com.torlavel.social.viewmodel.task

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.torlavel.social.StandIn
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import com.torlavel.social.viewmodel.RecommendDemandViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Tasks and demands: publish an agent task with the streamed AI prompt; recommended demands. */
@RunWith(RobolectricTestRunner::class)
class TaskViewModelTest {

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
    fun publishesATaskWithTheStreamedPromptAndOffersOtherUsersDemands() {
        StandIn.Peer().post("/api/community/v1/user_demand/update", """{"demand":"a chess partner","desc":""}""")
        StandIn.login()
        val task = StandIn.viewModel<TaskViewModel>("taraTaskType" to TaraTaskType.CREATE.value, "taskPublishPlatform" to 0)
        task.onEvent(TaskEditEvent.OnDemandChanged(TextFieldValue("a piano teacher")))
        task.onEvent(TaskEditEvent.OnDescChanged(TextFieldValue("for my son")))
        task.onEvent(TaskEditEvent.OnNextClicked)
        assertEquals(TaskTaskPublishStep.INPUT_PROMPT, task.uiState.value.currentStep)
        assertTrue(task.shouldRunPromptSse())
        StandIn.waitUntil("the recommended demands") { task.uiState.value.recommendDemands.orEmpty().contains("a chess partner") }

        task.runPromptSseWithMinLoadingAndTypewriter()
        StandIn.waitUntil("the typed prompt") { task.uiState.value.run { prompt.text.isNotEmpty() && !isPromptSseLoading && !isPromptTypewriting } }
        assertEquals("Find people who can help with: a piano teacher. for my son ", task.uiState.value.prompt.text)

        task.onEvent(TaskEditEvent.OnAddImageClicked)
        StandIn.waitUntil("the task to be published") { task.uiState.value.publishSuccess }
        val demand = StandIn.awaitOnIo { StandIn.social.getUserDemand() }.getOrThrow().userDemand
        assertEquals("Find people who can help with: a piano teacher. for my son", demand.prompt)

        val recommended = StandIn.viewModel<RecommendDemandViewModel>()
        StandIn.waitUntil("the recommended demands") { recommended.uiState.value.demands.orEmpty().contains("a chess partner") }
        val profile = StandIn.social.currentUserProfile
        recommended.viewModelScope.launch { profile.collect() }
        StandIn.waitUntil("my profile") { profile.value != null }
        recommended.onDemandSelected("a chess partner")
        recommended.onUpdateContent()
        StandIn.waitUntil("the demand to be saved") { recommended.uiState.value.saveSuccess }
        StandIn.waitUntil("my profile's demand") { profile.value?.demand == "a chess partner" }
    }
}
