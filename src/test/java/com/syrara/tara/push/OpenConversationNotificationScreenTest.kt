/*
 * Checks that Tara's answers raise no notification while the user is reading her conversation, and
 * do raise one once the user goes back. It reuses ForegroundNotificationScreenTest's socket helper
 * with a second Peer on the same phone. The order matters: the first message is sent with the
 * conversation open, and the second only after back.
 */
package com.syrara.tara.push

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** My Tara's answer posts no notification while her conversation is open, and one once it is left. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OpenConversationNotificationScreenTest : StandInTest() {
    @Test
    fun myTarasAnswerPostsNoNotificationWhileHerConversationIsOpen() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        StandIn.online()
        val phone = StandIn.newPhone()
        val otherDevice = StandIn.Peer(phone)
        val app = AppDriver().start()
        app.login(phone)
        app.click("Message tab")
        // partly lets the entry match on part of its description.
        app.click("Message home main Tara entry", partly = true)

        ForegroundNotificationScreenTest.writeToMyTaraElsewhere(otherDevice, "早上好")
        app.see(", you said: 早上好", partly = true)
        // The answer is already on screen. Two more seconds give any late notification time to
        // appear before the test asserts there is none.
        app.advance(2_000)
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals("no notification while her conversation is open", 0, notifications.allNotifications.size)
        app.back()
        ForegroundNotificationScreenTest.writeToMyTaraElsewhere(otherDevice, "晚安")
        // Any notification counts here. The absence after the first message was checked above, so
        // a post now comes from the second.
        assertTrue("a notification once it is left", app.waitFor(10_000) { notifications.allNotifications.isNotEmpty() })
    }
}
