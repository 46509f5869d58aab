/*
 * Drives the feedback form from the My tab's settings menu and then inspects what StandIn's server
 * received. The text is typed with spaces around it and a picture is picked. After 提交, the screen
 * must be back on 账号设置 with the success toast. The last feedback request received must carry the
 * type, the trimmed content and one file id.
 */
package com.torlavel.social.viewmodel.profile

import android.graphics.Color
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Feedback from the account settings, from the start: the form is sent trimmed, with its type and
 * a picked picture, and closes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedbackScreenTest : StandInTest() {
    @Test
    fun feedbackFromTheSettingsReachesTheServer() {
        val app = AppDriver().start()
        app.login()
        app.click("My tab")
        app.click("legacy profile") // my profile's settings menu
        app.click("意见反馈")
        app.click("提建议")
        // The surrounding spaces are there so that the content assertion below proves they are
        // trimmed before sending.
        app.type("  请加一个夜间模式  ")
        // A picture is picked from the add tile, which then makes way for it.
        app.pickImage("Feedback add image button", StandIn.png(Color.BLUE))
        assertNull("the add tile makes way for the picture", app.node("Feedback add image button"))
        app.draw("feedback")
        app.click("提交")
        app.see("账号设置") // the form closes once sent
        assertEquals("提交成功，感谢你的反馈", app.toast())

        // last takes the newest request of kind feedback, so earlier requests in the same run do
        // not interfere.
        val sent = StandIn.server.routes.received.last { it["kind"].asString == "feedback" }
        assertEquals(FeedbackType.OFFER_SUGGESTION.value, sent["feedback_type"].asInt)
        assertEquals("请加一个夜间模式", sent["content"].asString)
        // single fails unless exactly one file id was sent, matching the one picture picked.
        val fileId = sent["file_ids"].asJsonArray.single().asString
        assertTrue("the picture goes with it: $sent", fileId.isNotEmpty())
    }
}
