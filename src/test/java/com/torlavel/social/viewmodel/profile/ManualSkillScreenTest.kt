/*
 * Adds a skill by hand through the My tab's skill editor and checks that it shows on the skills
 * page and, after back, on the profile. StandIn.online() comes before the app starts because the
 * server reports the skill's creation over the notice socket.
 */
package com.torlavel.social.viewmodel.profile

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A skill added by hand, from the start: it shows on my skills and my profile once the server tells it has made it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ManualSkillScreenTest : StandInTest() {
    @Test
    fun aSkillAddedByHandShowsWhenTheServerHasMadeIt() {
        StandIn.online() // the server tells over the notice socket that it has made the skill
        val app = AppDriver().start()
        app.login()
        app.click("My tab")
        app.click("My profile skill entry")
        app.click("编辑")
        app.click("手动填写")
        app.type("地图绘制")
        app.keyboardClosed()
        app.click("完成")
        // partly lets the name match inside a longer text, such as a skill row with more on it.
        app.see("地图绘制", partly = true) // on my skills, without leaving them
        app.draw("skill-made")
        app.back()
        app.see("地图绘制", partly = true) // and on my profile
    }
}
