package com.torlavel.social.ui.navigation

import android.graphics.Rect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.android.basiclib.auth.UserManager
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.theme.ErrorColor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The Messages tab shows a red dot while a conversation is unread, and loses it once all is read. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MessagesTabScreenTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandIn.server
        }
    }

    /** The Messages tab: the fourth of the five slots of the tab bar at the bottom. */
    private fun messagesTab(app: AppDriver): SemanticsNode {
        val screen = app.activity.window.decorView
        return app.nodes()
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.top > screen.height * 0.8f }
            .single { it.boundsInWindow.center.x.toInt() in screen.width * 3 / 5 until screen.width * 4 / 5 }
    }

    /** Whether the Messages tab shows its dot, drawn in the app's error colour. */
    private fun messagesDot(app: AppDriver): Boolean {
        val screen = app.capture()
        val tab = messagesTab(app).boundsInWindow.let { Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()) }
        val dot = ErrorColor.toArgb()
        return (tab.left until tab.right).any { x -> (tab.top until tab.bottom).any { y -> screen.getPixel(x, y) == dot } }
    }

    @Test
    fun theDotShowsWhileAConversationIsUnread() {
        StandIn.online() // the notice socket brings the message in
        val app = AppDriver().start()
        app.login()
        assertFalse("no dot before any message", messagesDot(app))

        StandIn.Peer(nickname = "林小满").post("/api/community/v1/conversation/share", """{"targets":[{"entry_id":"${UserManager.getUserId()}"}],"note":"周末一起爬山吗"}""")
        assertTrue("the Messages tab shows its dot", app.waitFor(15_000) { messagesDot(app) })
        app.draw("unread")

        app.click(messagesTab(app))
        app.swipe("林小满", dx = -300f, partly = true)
        app.click("标为已读")
        assertTrue("the dot is gone once all is read", app.waitFor(15_000) { !messagesDot(app) })
        app.draw("read")
    }
}
