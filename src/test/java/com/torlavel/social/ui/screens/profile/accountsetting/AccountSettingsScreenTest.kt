package com.torlavel.social.ui.screens.profile.accountsetting

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.android.basiclib.auth.UserManager
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * From my profile's account settings: teen mode turned on with a password set twice, its blocker
 * lifted only by that password (not by "忘记密码？"), then the logout button (its word shown) leaves
 * the account; logged in again, "注销账号" confirmed deletes the account on the server and returns to
 * the login.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountSettingsScreenTest : StandInTest() {
    @Test
    fun teenModeBlocksUntilItsPasswordLogoutLeavesTheAccountAndUnregisterDeletesIt() {
        val app = AppDriver().start()
        app.login()
        openAccountSettings(app)

        app.click("青少年模式")
        app.click("开启青少年模式")
        app.see("设置监控密码")
        keys(app, "1234")
        app.see("确认监控密码")
        keys(app, "1234")
        app.click("开启青少年模式")
        app.see("关闭青少年模式")
        assertEquals("青少年模式已开启", app.toast())
        app.draw("teen-mode-blocker")

        app.click("关闭青少年模式")
        app.click("忘记密码？") // no password: the blocker stays
        assertNotNull("the blocker stays; on screen: ${app.onScreen()}", app.node("关闭青少年模式"))
        app.click("关闭青少年模式")
        app.see("忘记密码？")
        keys(app, "9999")
        app.waitFor(15_000) { app.toast() == "密码不正确" }
        assertEquals("密码不正确", app.toast())
        repeat(4) { app.click("Delete") }
        keys(app, "1234")
        app.waitFor(15_000) { app.node("关闭青少年模式") == null }
        assertEquals("青少年模式已关闭", app.toast())
        assertNull("the blocker is gone; on screen: ${app.onScreen()}", app.node("关闭青少年模式"))

        openAccountSettings(app)
        app.click("退出登录")
        app.see("登录 TaraNet", 15_000)
        assertFalse(UserManager.isLogin())
        app.draw("logged-out")

        // Logged in again, "注销账号" confirmed deletes the account and returns to the login.
        val phone = app.login()
        val me = UserManager.getUserId()
        openAccountSettings(app)
        app.click("注销账号")
        app.draw("unregister-dialog")
        app.click("确认注销")
        app.see("登录 TaraNet", 15_000)
        assertFalse(UserManager.isLogin())
        // The stand-in holds the account no more: the phone signs up as a new user.
        assertNotEquals(me, StandIn.Peer(phone).userId)
    }

    /** Taps the teen mode keypad's digits (the password boxes above it show the same digits). */
    private fun keys(app: AppDriver, digits: String) = digits.forEach { digit ->
        app.click(app.nodes().first { app.textOf(it) == digit.toString() && it.config.getOrNull(SemanticsActions.OnClick) != null })
    }

    /** My tab, then its settings icon. */
    private fun openAccountSettings(app: AppDriver) {
        app.see("page:discover", 15_000)
        app.click("My tab")
        app.click("legacy profile")
        app.see("账号设置")
    }
}
