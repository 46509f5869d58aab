/*
 * Drives a full cold start under Robolectric with native graphics. The StandIn server is touched
 * and the log is sent to standard output before App exists. AppDriver then starts MainActivity and
 * draws the agreement screen. Only when the tara.start.phone system property is set does the run
 * go on to log in, let a second pass and draw the main screen.
 */
package com.syrara.tara

import com.torlavel.social.StandIn
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The start: App comes from the manifest, MainActivity from the launcher intent, the server
 * stand-in answers, every screen the run reaches is drawn to target/start/NN-name.png and the
 * app's log goes to standard output. With -Dtara.start.phone=<number> the run also agrees to the
 * privacy terms and logs in with the code that the stand-in sent, up to the main tabs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    companion object {
        // Before the runner creates App: App's start already reads the server's address.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandIn.server
            ShadowLog.stream = System.out
        }
    }

    @Test
    fun launcherIntentReachesTheAgreementScreen() {
        assertTrue("App is created from the manifest", RuntimeEnvironment.getApplication() is App)
        val app = AppDriver().start()
        app.draw("agreement")
        // Without the property the test ends here, so a plain run stops at the agreement screen.
        val phone = System.getProperty("tara.start.phone") ?: return
        app.login(phone)
        // One second of app time passes so the main tabs settle before they are drawn.
        app.advance(1_000)
        app.draw("main")
        println("AppStartTest: on screen at the end: ${app.onScreen()}")
    }
}
