package com.torlavel.social.ui.screens.conversation

import com.syrara.tara.AppDriver
import com.torlavel.social.StandInTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/** My card shared to WeChat, from the start: 微信 and 朋友圈 go to the WeChat SDK, whose answer closes the panel and tells the share failed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeChatShareScreenTest : StandInTest() {
    @Test
    fun myCardSharedToWeChat() {
        val app = AppDriver().start()
        app.login()
        // My profile's share panel hands 微信 and 朋友圈 to the WeChat SDK, which has no WeChat app
        // here: the panel closes on its answer, which tells the share failed.
        for (channel in listOf("微信", "朋友圈")) {
            app.click("My tab")
            app.click("分享")
            app.keyboardClosed() // no keyboard is up, which Robolectric doesn't report
            app.draw("share-panel")
            ShadowLog.clear()
            app.click(channel)
            assertTrue("the panel closes", app.waitFor(5_000) { app.node("QQ") == null })
            assertTrue("the failure is told", app.waitFor(5_000) { app.toast() == "分享失败" })
            assertTrue("the SDK was asked", ShadowLog.getLogsForTag("WeChatShare").any { "installed=false" in it.msg })
        }
    }
}
