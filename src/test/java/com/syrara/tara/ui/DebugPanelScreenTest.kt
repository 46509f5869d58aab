/*
 * Walks the debug panel, reached through the ARouter path /debug/page after login, through three
 * of its buttons in a fixed order. Each button opens an AlertDialog. dialog() reads the latest
 * one, and choose clicks one of its list items and lets half a second pass. The environment switch
 * is checked through the panel's label. The cache step is checked through
 * appFrameworkConfigManager, which the login already filled. The test push is checked through the
 * shadow NotificationManager, so POST_NOTIFICATIONS is granted first.
 */
package com.syrara.tara.ui

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.widget.Button
import com.alibaba.android.arouter.launcher.ARouter
import com.syrara.tara.AppDriver
import com.syrara.tara.R
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The debug panel (/debug/page) after login: a chosen environment is stored and shown, the
 * framework-config cache clears and the next read fetches again, and 测试推送 posts a notification
 * whose tap opens its schema.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DebugPanelScreenTest : StandInTest() {
    @Test
    fun thePanelSwitchesTheEnvironmentClearsTheConfigAndPostsATestPush() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val app = AppDriver().start()
        app.login()
        ARouter.getInstance().build("/debug/page").navigation()
        // ARouter only asks the system to start DebugActivity. The intent it built is read back
        // and used to create the activity.
        val panel = Robolectric.buildActivity(DebugActivity::class.java, app.started(DebugActivity::class.java)).setup().get()
        fun dialog() = ShadowAlertDialog.getLatestAlertDialog()
        // Item indices follow the dialog's list order. The 500 ms give the click's work time to
        // run.
        fun choose(item: Int) = shadowOf(dialog()).clickOnItem(item).also { app.advance(500) }

        panel.mBinding.btnSwitchEnvironment.performClick()
        app.advance(500)
        // Item 1 is the environment whose label reads 预览环境, as the wait below shows.
        choose(1)
        assertTrue(app.waitFor(5_000) { panel.mBinding.tvCurrentEnvironment.text.toString() == "当前环境：预览环境" })
        app.draw("environment")

        assertNotNull(panel.appFrameworkConfigManager.getCachedConfig()) // fetched at login
        panel.mBinding.btnClearCache.performClick()
        choose(2) // 清除应用框架配置缓存
        // Clearing asks for confirmation, and the positive button gives it.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(app.waitFor(5_000) { ShadowToast.getTextOfLatestToast() == "配置缓存已清除" })
        // Right after the toast the cache reads null, so the next fetch cannot be served from it.
        assertNull(panel.appFrameworkConfigManager.getCachedConfig())
        panel.mBinding.btnTestAppConfig.performClick()
        choose(0) // 获取配置信息: fetched again
        // The result dialog's message starts with 配置获取成功 only when the fetch succeeded.
        assertTrue(app.waitFor(5_000) { shadowOf(dialog()).message?.startsWith("配置获取成功") == true })
        assertNotNull(panel.appFrameworkConfigManager.getCachedConfig())
        app.draw("config")

        panel.mBinding.btnTestPush.performClick()
        // btn_send belongs to the push dialog's own layout, from the app's R.
        dialog().findViewById<Button>(R.id.btn_send)!!.performClick()
        app.advance(500)
        assertEquals("已创建测试通知", ShadowToast.getTextOfLatestToast())
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Other notifications may also be posted. Matching the title picks the test push, and
        // single fails if there are two.
        val push = notifications.allNotifications.single { shadowOf(it).contentTitle == "JPush 推送测试" }
        val tap = shadowOf(push.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // The tap opens MainActivity with the schema as its data URI.
        assertEquals(Uri.parse("tara-ai-test://tara"), tap.data)
    }
}
