package com.torlavel.social.viewmodel.search

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.torlavel.social.StandIn
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search Tara (job 11): a Tara number finds its user; one nobody has says so. */
@RunWith(RobolectricTestRunner::class)
class SearchTaraViewModelTest {

    companion object {
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            StandIn.server
        }
    }

    @Test
    fun aTaraNumberFindsItsUserAndAnUnknownOneSaysSo() {
        val other = StandIn.Peer(nickname = "Lin")
        val taraNum = other.post("/api/community/v1/user_info", "{}")!!.getAsJsonObject("user_profile").get("tara_num").asString
        StandIn.login()
        val search = StandIn.viewModel<SearchTaraViewModel>()
        val found = mutableListOf<SearchResolvedUser>()
        search.viewModelScope.launch { search.resolvedUserTrigger.collect { found += it } }

        search.searchTara(" $taraNum ")
        StandIn.waitUntil("the user") { found.isNotEmpty() }
        assertEquals(other.userId, found.single().userId)
        assertTrue(search.isCurrentResolution(found.single()))

        search.onInputChange(TextFieldValue("99999999"))
        search.searchTara()
        StandIn.waitUntil("the answer") { !search.uiState.value.loading }
        assertEquals("该Tara号不存在", search.uiState.value.failureMessage)
        assertTrue(search.uiState.value.noResult)
        assertEquals(1, found.size)
    }
}
