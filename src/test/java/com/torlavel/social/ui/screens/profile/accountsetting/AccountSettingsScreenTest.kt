package com.torlavel.social.ui.screens.profile.accountsetting

import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.android.basiclib.auth.UserManager
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * From my profile's account settings: teen mode turned on with a password set twice, its blocker
 * lifted only by that password, then the logout button (its word shown) leaves the account.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountSettingsScreenTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandIn.server
        }
    }

    @Test
    fun teenModeBlocksUntilItsPasswordAndLogoutLeavesTheAccount() {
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
        assertEquals("青少年模式已开启", toast())
        app.draw("teen-mode-blocker")

        app.click("关闭青少年模式")
        keys(app, "9999")
        app.waitFor(5_000) { toast() == "密码不正确" }
        assertEquals("密码不正确", toast())
        repeat(4) { app.click("Delete") }
        keys(app, "1234")
        app.waitFor(5_000) { app.node("关闭青少年模式") == null }
        assertEquals("青少年模式已关闭", toast())
        assertNull("the blocker is gone; on screen: ${app.onScreen()}", app.node("关闭青少年模式"))

        openAccountSettings(app)
        app.click("退出登录")
        app.see("登录 TaraNet", 15_000)
        assertFalse(UserManager.isLogin())
        app.draw("logged-out")
    }

    /** Taps the teen mode keypad's digits (the password boxes above it show the same digits). */
    private fun keys(app: AppDriver, digits: String) = digits.forEach { digit ->
        app.click(app.nodes().first { app.textOf(it) == digit.toString() && it.config.getOrNull(SemanticsActions.OnClick) != null })
    }

    /** The text of the last toast (the app's toasts show a styled TextView). */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** Taps slot [index] of the main tab bar (0 Discover, 1 TaraNet, 2 publish, 3 Messages, 4 My), whose icons show no text. */
    private fun tabSlot(app: AppDriver, index: Int) {
        fun slots(): List<SemanticsNode> {
            val clickable = app.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            val bar = (clickable.maxOfOrNull { it.boundsInWindow.bottom } ?: 0f) - 60 * app.activity.resources.displayMetrics.density
            return clickable.filter { it.boundsInWindow.top >= bar }.sortedBy { it.boundsInWindow.left }
        }
        app.waitFor(10_000) { slots().size == 5 }
        app.click(slots()[index])
    }

    /** My tab, then its settings icon. */
    private fun openAccountSettings(app: AppDriver) {
        app.see("page:discover", 15_000)
        tabSlot(app, 4)
        app.click("legacy profile")
        app.see("账号设置")
    }
}
