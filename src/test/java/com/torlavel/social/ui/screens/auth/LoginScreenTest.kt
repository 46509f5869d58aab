/*
 * Goes through the agreement screens and asks for a code for a new phone. It reads the real code
 * back from the server and first types a different six-digit code, which must show a toast and
 * keep the code step. Typing the real code then takes the new account to onboarding.
 */
package com.torlavel.social.ui.screens.auth

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A wrong SMS code says so and keeps the code step; the right one then signs the new account in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginScreenTest : StandInTest() {
    @Test
    fun aWrongCodeSaysSoAndTheRightOneSignsIn() {
        val phone = StandIn.newPhone()
        val app = AppDriver().start()
        // Waits up to 5 s for the agreement, then gives its dialog half a second to settle before
        // clicking.
        app.see("同意", 5_000)
        app.advance(500)
        app.click("同意")
        app.click("登录 TaraNet")
        app.click("同意")
        app.type(phone)
        app.click("获取验证码")
        // The code exists on the server only once the request has arrived.
        app.waitFor(10_000) { StandIn.server.lastSmsCode(phone) != null }
        app.advance(1_000)
        val code = StandIn.server.lastSmsCode(phone)!!
        // Any code other than the real one will do. A real code of "111111" makes it type
        // "222222".
        app.type(if (code == "111111") "222222" else "111111")
        // The code is sent 5 s after its last digit.
        app.waitFor(15_000) { app.toast() != null }
        assertEquals("验证码错误", app.toast())
        // The code step is still shown after the error.
        app.see("请输入验证码")
        app.draw("wrong-code")

        app.type(code)
        // A new account goes on to onboarding.
        app.see("激活你的专属 Tara", 15_000)
    }
}
