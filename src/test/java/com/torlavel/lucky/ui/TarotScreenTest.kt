/*
 * Drives the whole app through AppDriver: asking Tara for tarot, drawing one card as the day's
 * fortune, reading it back on the fortune page, then drawing a three-card spread. The test builds
 * the Activities that in-app navigation starts by hand and keeps their controllers in opened.
 * closeFinished takes down the ones that finished, the way the system would. Each draw first goes
 * through the shuffle page and then the draw page, and drawFromTheNewestCard hides that step.
 */
package com.torlavel.lucky.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.syrara.tara.AppDriver
import com.torlavel.chat.R
import com.torlavel.chat_api.enums.TarotDirection
import com.torlavel.social.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Tarot from my Tara: asked with her tarot ability, she answers with a card to draw for. The first
 * draw of the day is one card, saved as today's fortune, which Messages' daily-fortune row opens
 * face up with the golden sentence the server gave it; asked again, the three cards drawn come
 * back to her card in the conversation, face up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TarotScreenTest {

    companion object {
        // Before the runner creates App: App's start already reads the server's address.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            StandIn.server
        }
    }

    /**
     * Holds every controller that open built, so that closeFinished can pause, stop and destroy
     * the ones whose pages have finished.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    // The page that the app's ARouter navigation started, as the system starts it (MainActivity's
    // notification permission request may come first).
    private inline fun <reified T : Activity> AppDriver.open(): T =
        Robolectric.buildActivity(T::class.java, started(T::class.java)).setup().also { opened += it }.get()

    // A finished page goes once the page under it shows again, as the system takes it down.
    private fun closeFinished(app: AppDriver) {
        // Lets the page underneath come back before the finished ones are taken down.
        app.advance(1_000)
        // filter makes a copy, so removing from opened while walking it is allowed.
        opened.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); opened -= it }
    }

    // In my Tara's conversation: the image tool's Tara abilities, tarot, then the question.
    private fun AppDriver.askForTarot(question: String) {
        click("Conversation image tool button")
        click("Chat ability button")
        click("塔罗占卜", partly = true)
        type(question)
        click("Conversation send message button")
        // Seeing the question on screen confirms it was sent before the card is awaited.
        see(question)
    }

    // The 抽牌 of Tara's newest card (the lowest on screen), then the shuffle page up to the draw page.
    private fun AppDriver.drawFromTheNewestCard(): DrawCardActivity {
        // Waits up to 10 s for at least one "抽牌" node. The failure message lists what is on
        // screen.
        assertTrue("Tara's tarot card; on screen: ${onScreen()}", waitFor(10_000) { nodes().count { textOf(it) == "抽牌" } > 0 })
        // The node with the largest top lies lowest on screen, which picks the card from the
        // latest answer over older ones.
        click(nodes().filter { textOf(it) == "抽牌" }.maxBy { it.boundsInRoot.top })
        // The tarot guide comes the first time.
        (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<Button>(R.id.btnKnow))?.performClick()
        advance(500)
        val shuffle = open<ShuffleCardsActivity>()
        // The next button does nothing while the cards shuffle.
        assertTrue("the draw page opens", waitFor(5_000) {
            // The click is retried on each poll until the page finishes, because clicks made
            // during the shuffle are ignored.
            shuffle.mBinding.ivNextButton.performClick()
            shuffle.isFinishing
        })
        closeFinished(this)
        // The type argument is inferred from the return type, so this opens DrawCardActivity.
        return open()
    }

    private fun AppDriver.tapMiddleCard(fan: androidx.recyclerview.widget.RecyclerView) {
        assertTrue("the fan shows", waitFor(5_000) { fan.childCount > 0 })
        // Only visible, clickable children count. The middle index is size / 2, so 5 shown cards
        // give index 2 and 4 give index 2, the later of the two middle cards.
        val shown = (0 until fan.childCount).map(fan::getChildAt).filter { it.isShown && it.isClickable }
        shown[shown.size / 2].performClick()
    }

    @Test
    fun myTaraDrawsTodaysCardThenAThreeCardSpread() {
        // The notice socket and the server calls need the device to report an internet connection.
        StandIn.online()
        val app = AppDriver().start()
        app.login()
        app.click("Message tab")
        app.click("Tara", partly = true)
        app.askForTarot("今天运势如何")
        app.draw("tarot-asked")

        // The day's first reading is one card: it lands, is saved as today's fortune, the page closes.
        val page = app.drawFromTheNewestCard()
        // The day's first draw hosts luckFragment, and the spread later uses generalFragment.
        val draw = page.luckFragment!!
        app.tapMiddleCard(draw.mBinding.fanCardListView)
        assertTrue("the card lands and the page closes", app.waitFor(10_000) { page.isFinishing })
        // The drawn card is read after the page closes, and its name is checked on the fortune
        // page.
        val card = draw.drawnCard!!
        closeFinished(app)

        // Messages' daily-fortune row opens the fortune page with today's card face up.
        app.back()
        app.click("Daily fortune", partly = true)
        var fortune: LuckyFragment? = null
        assertTrue("the fortune page shows today's card", app.waitFor(10_000) {
            // The fragment is looked up by its class name as the tag. The _binding check below
            // stays null-safe because the view may not exist yet.
            fortune = app.activity.supportFragmentManager.findFragmentByTag(LuckyFragment::class.java.name) as LuckyFragment?
            fortune?._binding?.llCard?.visibility == View.VISIBLE
        })
        val shows = fortune!!.mBinding
        assertEquals(card.name, shows.tvCardTarotTitle.text.toString())
        // The check is containment, not equality, because the sentence holds more than the name.
        assertTrue("the golden sentence names the card: ${shows.tvCardGolden.text}", card.name in shows.tvCardGolden.text)
        // A BitmapDrawable shows that a decoded image was set, not a placeholder drawable.
        assertTrue("the card's face from the app's assets", shows.ivCardTarot.drawable is BitmapDrawable)
        app.draw("tarot-fortune")

        // Asked again that day, Tara has three cards drawn; they come back to her card.
        app.back()
        app.click("Tara", partly = true)
        app.askForTarot("这周工作顺利吗")
        val spreadPage = app.drawFromTheNewestCard()
        val spread = spreadPage.generalFragment!!
        // selectCardCount holds the drawn cards in order. Each tap should add exactly one, so
        // after tap n the size is n.
        val cards = spreadPage.mViewModel.selectCardCount
        repeat(3) { drawn ->
            app.tapMiddleCard(spread.mBinding.fanCardListView)
            assertTrue("card ${drawn + 1} lands", app.waitFor(5_000) { cards.value!!.size == drawn + 1 })
        }
        // Finishing turns the cards over, and the submit button only shows once they have turned.
        spread.mBinding.ivFinish.performClick()
        assertTrue("the cards turn", app.waitFor(10_000) { spread.mBinding.ivSubmit.visibility == View.VISIBLE })
        // Submitting sends the cards back to the conversation and finishes the page.
        spread.mBinding.ivSubmit.performClick()
        closeFinished(app)
        cards.value!!.forEach { app.see(it.name, partly = true) }
        // The nodes are unmerged so that each "逆位" label counts once per card rather than being
        // folded into its parent's text. The count must equal the number of reversed cards.
        assertEquals(cards.value!!.count { it.direction == TarotDirection.Reversed }, app.nodes(merged = false).count { app.textOf(it) == "逆位" })
        cards.value!!.forEach { card ->
            // Its face, in colour on the card's grey.
            assertTrue("${card.name} shows its face", app.waitFor(5_000) {
                // The face is found by its content description, which is exactly the card's name.
                val face = app.nodes(merged = false).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(card.name) }.boundsInWindow
                // A pixel counts as coloured when the spread between its highest and lowest
                // channel exceeds 80. Grey (128,128,128) gives 0, while (200,40,40) gives 160.
                // More than 100 such pixels inside the face's bounds means it shows in colour. The
                // check sits inside waitFor because the image may still be loading.
                val screen = app.capture()
                (face.left.toInt() until face.right.toInt()).flatMap { x -> (face.top.toInt() until face.bottom.toInt()).map { screen.getPixel(x, it) } }
                    .count { maxOf(Color.red(it), Color.green(it), Color.blue(it)) - minOf(Color.red(it), Color.green(it), Color.blue(it)) > 80 } > 100
            })
        }
        app.draw("tarot-spread")
    }
}
