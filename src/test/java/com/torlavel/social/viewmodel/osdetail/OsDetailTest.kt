/*
 * Tests OsDetailViewModel against the server without driving the screen. A moment and a
 * hand-written skill, both posted before login, must give the observation list exactly one skill
 * suggestion and one title suggestion. Ignoring the skill suggestion must remove its card and
 * leave the server's skills unchanged. Editing the title suggestion and then confirming it must
 * store the edited title on the skill card. OsDetailActivity is then built, and its OS list is
 * read. Every step waits on view-model state rather than on time, since each call reaches the
 * server asynchronously.
 */
package com.torlavel.social.viewmodel.osdetail

import com.torlavel.chat.ui.OsDetailActivity
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import com.torlavel.social.model.TaraObservationOp
import com.torlavel.social.model.TaraObservationType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * OS detail's observations: an ignored suggestion changes nothing, an edited title suggestion is
 * the title that its confirmation sets; the legacy OS page lists my Tara's states.
 */
@RunWith(RobolectricTestRunner::class)
class OsDetailTest : StandInTest() {
    @Test
    fun anIgnoredSkillStaysOutAndTheEditedTitleIsConfirmed() {
        val phone = StandIn.newPhone()
        val me = StandIn.Peer(phone) // my account, used on another device first
        me.post("/api/community/v1/moment/create", """{"state":{"emoji_url":"","desc":"sporty"},"text":"Tennis at six"}""")
        me.post("/api/community/v1/user_skill/batch_update", """{"reqs":[{"skill_name":"Chess","skill_desc":"club player"}]}""")
        // Login comes after both posts, so the first page loaded below already holds the
        // suggestions drawn from them.
        StandIn.login(phone)

        val vm = StandIn.viewModel<OsDetailViewModel>()
        vm.loadFirstPage()
        StandIn.waitUntil("the observation cards") { vm.observationState.value.loadState == ObservationEditorAction.Loaded }
        val observations = vm.observationState.value.observations!!
        // single fails unless exactly one card of each type is present, so a duplicate suggestion
        // breaks the test just as a missing one does.
        val skill = observations.single { it.observationType == TaraObservationType.SkillSuggestion.value }
        val title = observations.single { it.observationType == TaraObservationType.TitleSuggestion.value }
        assertEquals("sporty", skill.skillSuggestion!!.newSkill!!.skillName)
        assertEquals("Chess", title.titleSuggestion!!.newTitle)

        vm.operateTaraObservation(TaraObservationOp.Ignore, skill.observationId)
        // The card leaving the list marks the ignore as finished; only then is the server asked
        // for the skills, so the read does not race the call.
        StandIn.waitUntil("the ignored card to leave") { vm.observationState.value.observations!!.none { it.observationId == skill.observationId } }
        val skills = me.post("/api/community/v1/user_skill/list", "{}")!!.getAsJsonArray("skills").map { it.asJsonObject.get("skill_name").asString }
        // Only the hand-written Chess skill remains; had the ignore accepted the suggestion,
        // sporty would be in this list too.
        assertEquals(listOf("Chess"), skills)

        vm.openObservationEditor(title.observationId)
        vm.saveObservationIdentity("Chess coach")
        // The confirm is sent only after the editor session is back to null, so the title it sets
        // is the edited "Chess coach", not the suggested "Chess".
        StandIn.waitUntil("the edited title to be saved") { vm.observationState.value.editorSession == null }
        vm.operateTaraObservation(TaraObservationOp.Confirm, title.observationId)
        // An empty operatingMap means no operation is still in flight, which is when the skill
        // card can be read back.
        StandIn.waitUntil("the confirmation") { vm.observationState.value.operatingMap.isEmpty() }
        assertEquals("Chess coach", me.post("/api/community/v1/skill_card/get", "{}")!!.getAsJsonObject("skill_card").get("title").asString)

        // setup() takes the activity through create, start and resume, and the wait below covers
        // the load of its OS list.
        val page = Robolectric.buildActivity(OsDetailActivity::class.java).setup().get()
        val osList = page.mViewModel.osListState
        StandIn.waitUntil("the OS list") { osList.value != null }
        assertEquals(listOf("sporty"), osList.value!!.osList.orEmpty().map { it.statusName })
        // One moment gives one state, and hasMore false shows the list ends there and not at a
        // page boundary.
        assertEquals(false, osList.value!!.hasMore)
    }
}
