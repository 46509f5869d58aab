/*
 * Saves a reversed card as today's fortune through DrawCardViewModel, then hosts LuckyFragment in
 * a bare AppCompatActivity and checks what the page loads back from the server. The fragment and
 * the view model share only the logged-in account and what StandIn.server keeps. The save must
 * therefore end before the fragment is added, or the page would find no card for today.
 */
package com.torlavel.lucky.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.chat_api.enums.TarotDirection
import com.torlavel.lucky.databinding.ItemSuggestionWithContentBinding
import com.torlavel.lucky.mvi.vm.DrawCardViewModel
import com.torlavel.social.StandIn
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The fortune page: a reversed card shows upside down, and a tapped question gets its explanation typed out. */
@RunWith(RobolectricTestRunner::class)
class LuckyFragmentTest {

    companion object {
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            // Reading the property initialises the StandIn object, which starts the server and
            // points the app at it.
            StandIn.server
        }
    }

    @Test
    fun aDrawnCardIsTodaysFortuneAndATappedQuestionGetsExplained() {
        // Both the save and the fragment's load need a logged-in user.
        StandIn.login()
        val draw = DrawCardViewModel()
        draw.saveDailyFortune(TarotCard(key = "sun", name = "太阳", direction = TarotDirection.Reversed))
        // Comparing with false, not just "not true", keeps the wait going while the value is still
        // null.
        StandIn.waitUntil("the card to be saved") { draw.isLoading.value == false }
        assertEquals(true, draw.saveResult.value)

        val fragment = LuckyFragment()
        // commitNow attaches the fragment synchronously, so mBinding can be read on the next line.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val page = fragment.mBinding
        StandIn.waitUntil("today's card") { page.llCard.visibility == View.VISIBLE && page.tvCardTarotTitle.text.isNotEmpty() }
        assertEquals("太阳", page.tvCardTarotTitle.text.toString())
        // A reversed card is turned upside down, so the image's rotation must be exactly 180
        // degrees.
        assertEquals(180f, page.ivCardTarot.rotation, 0f)
        assertEquals(5, page.llSimpleSuggestions.childCount) // no question explained yet

        page.llSimpleSuggestions.getChildAt(2).performClick() // the third question type, Love
        // The tapped row moves from the simple list to the content list, so their child counts go
        // from 5 and 0 to 4 and 1.
        StandIn.waitUntil("the explanation") { page.llContentSuggestions.childCount == 1 && page.llSimpleSuggestions.childCount == 4 }
        val explained = ItemSuggestionWithContentBinding.bind(page.llContentSuggestions.getChildAt(0))
        assertEquals("Love", explained.tvSuggestionTitle.text.toString())
        // The content grows while it is being typed, so only the full text ends the wait.
        StandIn.waitUntil("the typing to end") { explained.tvSuggestionContent.text.toString() == "Love: 太阳 (reversed)" }
    }
}
