package com.torlavel.lucky.ui

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.syrara.tara.AppDriver
import com.syrara.tara.manager.DeepLinkManager
import com.torlavel.chat_api.enums.TarotSpreadType
import com.torlavel.social.StandIn
import com.torlavel.social.manager.AppRoute
import com.torlavel.social.ui.navigation.LegacyLuckyRoute
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * The day's tarot card: the one-card draw saves the drawn card as today's fortune and closes, and
 * the fortune page shows that card face up with the golden sentence that the server gave it.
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

    private val opened = mutableListOf<ActivityController<*>>()

    // The page that the app's ARouter navigation started, as the system starts it (MainActivity's
    // notification permission request may come first).
    private inline fun <reified T : Activity> started(): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val intent = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == T::class.java.name }
        return Robolectric.buildActivity(T::class.java, intent ?: error("${T::class.java.simpleName} did not start")).setup().also { opened += it }.get()
    }

    // A finished page goes once the page under it shows again, as the system takes it down.
    private fun closeFinished(app: AppDriver) {
        app.advance(1_000)
        opened.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); opened -= it }
    }

    @Test
    fun theDrawnCardIsTodaysFortuneFaceUpWithItsGoldenSentence() {
        val app = AppDriver().start()
        app.login()

        // A tarot message's spread (TarotSpreadSelectedHandler) opens the shuffle page; a spread
        // other than the three-card ones draws the one card of the day.
        ARouter.getInstance().build("/lucky/shuffle_cards/page").withInt("tarotSpreadType", TarotSpreadType.DecisionMaking.value).navigation()
        val shuffle = started<ShuffleCardsActivity>()
        // The next button does nothing while the cards shuffle.
        assertTrue("the draw page opens", app.waitFor(5_000) {
            shuffle.mBinding.ivNextButton.performClick()
            shuffle.isFinishing
        })
        closeFinished(app)
        val page = started<DrawCardActivity>()
        val draw = page.luckFragment!!
        val fan = draw.mBinding.fanCardListView
        assertTrue("the fan shows", app.waitFor(5_000) { fan.childCount > 0 })
        val shown = (0 until fan.childCount).map(fan::getChildAt).filter { it.isShown && it.isClickable }
        shown[shown.size / 2].performClick()
        assertTrue("the card lands and the page closes", app.waitFor(10_000) { page.isFinishing })
        val card = draw.drawnCard!!
        closeFinished(app)

        // The daily-fortune row of Messages opens this route.
        runBlocking { DeepLinkManager.appEventBus.post(AppRoute.RouteToPage(LegacyLuckyRoute())) }
        var fortune: LuckyFragment? = null
        assertTrue("the fortune page shows today's card", app.waitFor(10_000) {
            fortune = app.activity.supportFragmentManager.findFragmentByTag(LuckyFragment::class.java.name) as LuckyFragment?
            fortune?._binding?.llCard?.visibility == View.VISIBLE
        })
        val shows = fortune!!.mBinding
        assertEquals(card.name, shows.tvCardTarotTitle.text.toString())
        assertTrue("the golden sentence names the card: ${shows.tvCardGolden.text}", card.name in shows.tvCardGolden.text)
        assertTrue("the card's face from the app's assets", shows.ivCardTarot.drawable is BitmapDrawable)
        app.draw("tarot-fortune")
    }
}
