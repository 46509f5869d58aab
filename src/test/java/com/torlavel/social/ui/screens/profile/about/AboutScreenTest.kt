/*
 * Logs in, opens About from the My tab's settings icon, and taps each agreement row, checking the
 * url and title extras of the WebViewActivity intent that each tap starts. It then navigates to
 * the legacy About route with ARouter and builds that activity from the captured intent through
 * Robolectric, because the intent is only recorded, not launched. Its View rows are then tapped
 * directly. Each started call consumes queued intents up to its match, so every check sees only
 * the intents started after the one before it.
 */
package com.torlavel.social.ui.screens.profile.about

import android.content.Intent
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.syrara.tara.AppDriver
import com.torlavel.auth.ui.AboutTaraActivity
import com.torlavel.auth.ui.WebViewActivity
import com.torlavel.social.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The About page, reached from my profile's settings, and the legacy About page (/auth/page/about,
 * the door of the legacy profile page): each shows its agreement rows, which open their pages.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AboutScreenTest {

    companion object {
        // Before the runner creates App: App's start already reads the server's address.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            // Reading the property is enough to start the server; the value itself is unused.
            StandIn.server
        }
    }

    // The page that the app's last ARouter navigation started (MainActivity's notification
    // permission request may come first).
    private fun started(page: Class<*>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedActivity hands out each started intent once, oldest first, and gives null
        // when none is left. A null ends the sequence, so if no match exists, first throws
        // NoSuchElementException.
        return generateSequence { app.nextStartedActivity }.first { it.component?.className == page.name }
    }

    @Test
    fun theAgreementRowsOpenTheirPages() {
        val app = AppDriver().start()
        app.login()
        app.click("My tab")
        app.click("legacy profile") // the settings icon
        app.click("关于Tara")
        app.see("用户协议")
        app.draw("about")
        for ((row, url) in listOf("用户协议" to "https://docs.example/agreement.html", "隐私政策" to "https://docs.example/privacy.html")) {
            app.click(row)
            val page = started(WebViewActivity::class.java)
            assertEquals(url, page.getStringExtra("url"))
            assertEquals(row, page.getStringExtra("title"))
        }

        ARouter.getInstance().build("/auth/page/about").navigation()
        // setup runs the activity through create, start and resume, so its binding's views exist
        // before they are read.
        val legacy = Robolectric.buildActivity(AboutTaraActivity::class.java, started(AboutTaraActivity::class.java)).setup().get().mBinding
        assertTrue("the legacy page is laid out", app.waitFor(2_000) { legacy.root.width > 0 })
        assertEquals("关于Tara", legacy.tvTitle.text.toString())
        for ((row, words, url) in listOf(
            Triple(legacy.llPrivacy, "隐私政策", "https://docs.example/privacy-policy"),
            Triple(legacy.llUser, "用户协议", "https://docs.example/user-agreement"),
        )) {
            assertEquals(words, (row.getChildAt(0) as TextView).text.toString())
            // performClick fires even on a view of zero size, so the size is checked on its own.
            assertTrue("$words has a size", row.width > 0 && row.height > 0)
            row.performClick()
            assertEquals(url, started(WebViewActivity::class.java).getStringExtra("url"))
        }
    }
}
