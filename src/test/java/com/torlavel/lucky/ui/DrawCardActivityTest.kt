/*
 * Opens DrawCardActivity with the Holy Triangle spread, as the ARouter call would, then draws
 * three cards by tapping the fan, finishes and submits. It checks that the page and its
 * DrawCardGeneralFragment share one Hilt view model. It also checks that the title changes from
 * 请抽牌 to 选好了 after three picks. Finally, submit must post the cards on the EVENT_DRAW_CARD bus as
 * [second, first, third] and close the page. ARouterInitializer is run by hand because Robolectric
 * starts no content provider.
 */
package com.torlavel.lucky.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import androidx.startup.AppInitializer
import bus.BusUtils
import com.syrara.tara.initializer.ARouterInitializer
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.chat_api.enums.TarotSpreadType
import com.torlavel.social.StandIn
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The three-card draw: the spread the page was given, its cards turned face up, the Holy Triangle order handed to the chat. */
@RunWith(RobolectricTestRunner::class)
class DrawCardActivityTest {

    companion object {
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            StandIn.server
        }
    }

    @Test
    fun theHolyTriangleDrawTakesThreeCardsAndHandsThemToTheChat() {
        val app = RuntimeEnvironment.getApplication()
        AppInitializer.getInstance(app).initializeComponent(ARouterInitializer::class.java)
        // What StartDrawClickListener's ARouter call starts: the spread in the extras, a new task.
        val intent = Intent(app, DrawCardActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtras(Bundle().apply { putInt("tarotSpreadType", TarotSpreadType.HolyTriangle.value) })
        val page = Robolectric.buildActivity(DrawCardActivity::class.java, intent).setup().get()
        // The fragment is looked up in the page's container, so the cast fails if a different
        // fragment is shown.
        val draw = page.supportFragmentManager.findFragmentById(page.mBinding.fragmentContainer.id) as DrawCardGeneralFragment
        assertEquals(TarotSpreadType.HolyTriangle, draw.spreadType)
        assertTrue(page.defaultViewModelProviderFactory is HiltViewModelFactory) // the app component's
        assertSame(page.mViewModel, draw.viewModel) // one view model for the page and its fragment
        assertEquals("请抽牌", page.mBinding.tvTitle.text.toString())

        val fan = draw.mBinding.fanCardListView
        for (drawn in 1..3) {
            // Each tap waits until the fragment is no longer picking and the fan has cards to
            // show.
            StandIn.waitUntil("a card to tap") { !draw.isPicking && fan.childCount > 0 }
            // Only shown, clickable children can take a tap. The middle one is chosen, e.g. with 7
            // such children, index 3.
            val shown = (0 until fan.childCount).map(fan::getChildAt).filter { it.isShown && it.isClickable }
            shown[shown.size / 2].performClick()
            // selectCardCount holds the drawn cards. Its size reaching the loop count confirms
            // that this tap landed.
            StandIn.waitUntil("card $drawn to land") { draw.viewModel.selectCardCount.value!!.size == drawn }
        }
        assertEquals("选好了", page.mBinding.tvTitle.text.toString())

        draw.mBinding.ivFinish.performClick()
        // ivSubmit becomes visible once the cards have turned face up.
        StandIn.waitUntil("the cards to turn") { draw.mBinding.ivSubmit.visibility == View.VISIBLE }
        val cards = draw.viewModel.selectCardCount.value!!
        // tvCardName2 and ivDrawnCard2 show the card at the triangle's top.
        assertEquals(cards[0].name, draw.mBinding.tvCardName2.text.toString()) // the first card goes to the top
        assertTrue("its face from the app's assets", draw.mBinding.ivDrawnCard2.drawable is BitmapDrawable)
        var sent: Any? = null
        // The observer is registered before submit, with the page as lifecycle owner, so the
        // posted value is seen.
        BusUtils.get("EVENT_DRAW_CARD").observe(page) { sent = it }
        draw.mBinding.ivSubmit.performClick()
        // The bus carries the cards reordered: the second card first, then the first, then the
        // third.
        assertEquals(listOf(cards[1], cards[0], cards[2]), sent as List<TarotCard>)
        // Submitting also finishes the page.
        assertTrue(page.isFinishing)
    }
}
