package com.torlavel.social.viewmodel.profile

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * My tab, from the start: a skill added by hand shows on my profile and is kept by the server; my
 * identity card shows my name and Tara number; my referrals list the user who signed up with my
 * Tara number; the status row leads to the editor.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyProfileScreenTest : StandInTest() {
    @Test
    fun aSkillAddedTheIdentityCardAndMyReferralsFromMyProfile() {
        val app = AppDriver().start()
        val me = StandIn.Peer(app.login()) // my account, as the server keeps it
        val profile = me.post("/api/community/v1/user_info", "{}")!!.getAsJsonObject("user_profile")
        val taraNum = profile.get("tara_num").asString
        StandIn.Peer(nickname = "Cleo", inviteCode = taraNum) // signs up with my invite code
        app.click("My tab")
        app.see("我的邀请")
        app.see("Tara号 $taraNum")
        app.draw("my-profile")

        app.click("My profile skill entry")
        app.see("My skill identity card")
        app.click("编辑")
        app.click("手动填写")
        app.type("地图绘制")
        app.keyboardClosed()
        app.click("完成")
        app.see("添加新 Skill") // back on my skills, which the server is making
        app.back()
        app.click("Discover tab")
        app.click("My tab") // the profile loads my skill card again
        app.see("地图绘制", partly = true)
        app.draw("skill-added")
        val skills = me.post("/api/community/v1/user_skill/list", "{}")!!.getAsJsonArray("skills")
        assertEquals(listOf("地图绘制"), skills.map { it.asJsonObject.get("skill_name").asString })

        app.click("My identity card")
        app.see("我的 Tara 二维码")
        app.see("Tara号：$taraNum", partly = true)
        app.see(profile.get("nickname").asString, partly = true)
        app.draw("identity-card")
        app.back()

        app.click("我的邀请")
        app.see("Cleo", partly = true)
        app.draw("referrals")
        app.back()

        app.click("去更新状态")
        app.see("page:update-status")
    }
}
