package com.torlavel.social.viewmodel.profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewModelScope
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * My tab, from the start: skills added by hand show on my profile; one, renamed and described in
 * its editor while my skills are in editing, shows so on my skills and my profile and is kept so
 * by the server; my identity card shows my name and Tara number, its code loaded; my referrals
 * list the user who signed up with my Tara number; the status row leads to the editor.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyProfileScreenTest : StandInTest() {
    @Test
    fun skillsAddedAndEditedTheIdentityCardAndMyReferralsFromMyProfile() {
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
        app.click("My profile skill entry") // my skills, read again from the server
        app.click("编辑")
        app.click("手动填写")
        app.type("航海")
        app.keyboardClosed()
        app.click("完成")
        app.see("添加新 Skill") // while the server makes it, my skills are in editing
        app.click("地图绘制", partly = true) // a skill tapped while editing opens its editor
        app.see("编辑 Skill")
        app.type("海图绘制") // the name field comes first
        app.click(app.nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[1])
        app.type("远洋航线")
        app.keyboardClosed()
        app.click("确定")
        app.see("添加新 Skill") // the editor was left for my skills
        app.see("海图绘制", partly = true)
        app.see("远洋航线", partly = true)
        app.draw("skill-edited")
        val skills = me.post("/api/community/v1/user_skill/list", "{}")!!.getAsJsonArray("skills").map { it.asJsonObject }
        assertEquals(
            setOf("海图绘制" to "远洋航线", "航海" to null),
            skills.map { it.get("skill_name").asString to it.get("skill_desc")?.asString }.toSet(),
        )
        app.back()
        app.see("海图绘制", partly = true) // my profile shows the edited skill
        app.draw("skill-added")

        app.click("My identity card")
        app.see("我的 Tara 二维码")
        app.see("Tara号：$taraNum", partly = true)
        app.see(profile.get("nickname").asString, partly = true)
        val card = StandIn.viewModel<IdentityCardViewModel>() // a card view model built as the page builds its own, for its state
        card.viewModelScope.launch { card.uiState.collect {} }
        assertTrue("the code loaded, no longer refreshing", app.waitFor(10_000) { card.uiState.value.content != null && !card.uiState.value.refreshing })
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
