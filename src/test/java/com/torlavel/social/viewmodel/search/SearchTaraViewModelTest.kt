/*
 * Tests SearchTaraViewModel directly, without screens and without StandInTest. A blank query must
 * not start a search. An unknown number must end with the failure message and noResult set.
 */
package com.torlavel.social.viewmodel.search

import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search Tara: a blank number is not searched, and a number nobody has says so. */
@RunWith(RobolectricTestRunner::class)
class SearchTaraViewModelTest {

    companion object {
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            // Only reading the property matters here; its value is thrown away.
            StandIn.server
        }
    }

    @Test
    fun aBlankNumberIsNotSearchedAndAnUnknownOneSaysSo() {
        StandIn.login()
        val search = StandIn.viewModel<SearchTaraViewModel>()

        search.searchTara("   ")
        // There is no wait before this check, so loading must already be false right after the
        // call with the blank query.
        assertFalse(search.uiState.value.loading)

        search.onInputChange(TextFieldValue("99999999"))
        search.searchTara()
        StandIn.waitUntil("the answer") { !search.uiState.value.loading }
        // The wait above ends once loading turns false, so the failure message is read from the
        // settled answer.
        assertEquals("该Tara号不存在", search.uiState.value.failureMessage)
        assertTrue(search.uiState.value.noResult)
    }
}
