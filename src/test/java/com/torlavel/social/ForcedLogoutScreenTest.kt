/*
 * Logs in through the app, then logs the same phone in again straight on the server. The server
 * then pushes a forced logout over the notice socket, which should bring the app back to the login
 * screen with no login kept.
 */
package com.torlavel.social

import com.android.basiclib.auth.UserManager
import com.syrara.tara.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The server's forced logout (notice 11 over the notice socket) ends the login on this device. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForcedLogoutScreenTest : StandInTest() {
    @Test
    fun aLoginOnAnotherDeviceReturnsThisOneToTheAgreementScreen() {
        // online must come before start, or the socket would not connect and no notice would
        // arrive.
        StandIn.online() // the notice socket connects once the login is admitted
        val app = AppDriver().start()
        val phone = app.login()
        // Reusing the phone number makes the server see a second login of this account.
        StandIn.Peer(phone) // the same account logs in on another device
        // Waits up to 15 s for the login screen's text.
        app.see("登录 TaraNet", millis = 15_000)
        app.advance(1_000) // the navigation's cross-fade
        app.draw("forced-logout")
        // The login must be gone, not just hidden behind the screen.
        assertFalse(UserManager.isLogin())
    }
}
