/*
 * Calls the ARouter service implementations directly, as their callers would, against the StandIn
 * server. AppServiceImpl fetches the framework config asynchronously and keeps it for later reads.
 * ChatServiceImp's checkLogin shows the tarot guide dialog the first time and answers its
 * callback. TarotGuideServiceImpl reads and resets the guide state that checkLogin changes. The
 * second test's assertions depend on that shared state starting fresh.
 */
package com.syrara.tara.router

import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.app_api.router.IAppService
import com.torlavel.app_api.router.ITarotGuideService
import com.torlavel.chat.R
import com.torlavel.chat.router.ChatServiceImp
import com.torlavel.chat.router.TarotGuideServiceImpl
import com.torlavel.chat_api.router.IChatService
import com.torlavel.social.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The ARouter services as their callers call them: the app service fetches and keeps the framework
 * config, the chat service shows the tarot guide once and the guide service brings it back.
 */
@RunWith(RobolectricTestRunner::class)
class RouterServicesTest {

    companion object {
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            StandIn.server
        }
    }

    @Test
    fun theAppServiceFetchesTheFrameworkConfigAndKeepsIt() {
        StandIn.login()
        val app: IAppService = AppServiceImpl()
        var fetched: GetAppFrameworkConfigResp? = null
        var answered = false
        app.fetchAppFrameworkConfig { fetched = it; answered = true }
        // answered is set even when the callback gets null. The wait ends either way, and the
        // assertion below then reports the null.
        StandIn.waitUntil("the config") { answered }
        assertEquals(true, fetched?.searchByIdAvailable)
        // The cached value must equal the very response the callback received.
        assertEquals(fetched, app.getCachedAppFrameworkConfig())
    }

    @Test
    fun theChatServiceShowsTheTarotGuideOnceAndTheGuideServiceBringsItBack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val chat: IChatService = ChatServiceImp()
        val guide: ITarotGuideService = TarotGuideServiceImpl()
        val answers = mutableListOf<Boolean>()
        // Nothing has been seen yet, so the guide should show.
        assertTrue(guide.shouldShowGuide())

        chat.checkLogin(activity) { answers += it }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog's button is the only thing that answers the first checkLogin.
        dialog.findViewById<Button>(R.id.btnKnow)!!.performClick()
        // One click answers true exactly once.
        assertEquals(listOf(true), answers)
        assertFalse(guide.shouldShowGuide())

        chat.checkLogin(activity) { answers += it } // seen already: answered at once, no dialog
        // false marks that no guide was shown this time, so answers goes from [true] to [true,
        // false].
        assertEquals(listOf(true, false), answers)
        guide.showGuide()
        // showGuide makes shouldShowGuide true again, so the next checkLogin would show the dialog
        // once more.
        assertTrue(guide.shouldShowGuide())
    }
}
