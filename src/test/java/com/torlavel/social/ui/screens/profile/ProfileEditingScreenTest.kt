package com.torlavel.social.ui.screens.profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import com.torlavel.social.data.local.entities.ContactInfoType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Profile editing from the My tab: social contacts and a gender confirmed and saved, a birthday before 1970 picked and saved, and the nickname's character rule. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileEditingScreenTest : StandInTest() {
    @Test
    fun contactsAndGenderConfirmedAreSavedAndANicknameWithAnInvalidCharacterIsRefused() {
        val app = AppDriver().start()
        val phone = app.login()
        app.click("My tab")
        app.click("User", partly = true) // my name opens the profile editor
        app.click("社交联系方式", partly = true)

        app.click("填写微信号", partly = true)
        app.type("wx_nova")
        app.click("填写抖音号", partly = true)
        app.type("dy_nova")
        app.keyboardClosed()
        app.draw("contacts-typed")
        app.click("确认")
        app.see("编辑个人资料") // the page was left
        app.click("保存")
        app.see("legacy profile") // back on my profile once saved
        val me = StandIn.Peer(phone) // my account, as the server keeps it
        val contacts = me.post("/api/community/v1/user_info", "{}")!!.getAsJsonObject("user_profile").getAsJsonArray("contact_info")
        assertEquals(
            mapOf(ContactInfoType.Wx.value to "wx_nova", ContactInfoType.Douyin.value to "dy_nova"),
            contacts.associate { it.asJsonObject.get("type").asInt to it.asJsonObject.get("value").asString },
        )

        app.click("User", partly = true)
        app.click("社交联系方式", partly = true)
        app.see("wx_nova") // the saved contacts, read back with my profile
        app.see("dy_nova")
        app.draw("contacts-read-back")
        app.back()
        app.see("编辑个人资料")

        app.click("性别", partly = true)
        app.click("男")
        app.click("确认")
        app.see("编辑个人资料") // the gender page was left
        app.see("性别 男", partly = true) // saved below with the nickname
        app.draw("gender-picked")

        app.click("生日", partly = true)
        app.draw("birthday-picker") // its buttons are labelled
        app.click("Change to previous month") // a birthday before 1970
        app.click("December 15, 1969", partly = true)
        app.click("确定")
        assertNull("the birthday picker closed; on screen: ${app.onScreen()}", app.node("取消"))

        app.click("昵称", partly = true)
        app.type("No<va")
        app.see("不可包含@<>/等无效字符")
        app.draw("nickname-refused")
        assertNotNull("保存 is disabled", save(app).config.getOrNull(SemanticsProperties.Disabled))
        app.type("Nova")
        app.click("保存")
        app.click("确认") // 确认修改昵称？
        app.click("保存")
        app.see("Nova")
        app.draw("nickname-saved")
        val saved = me.post("/api/community/v1/user_info", "{}")!!.getAsJsonObject("user_profile")
        assertEquals("Nova", saved.get("nickname").asString)
        assertEquals(1, saved.get("gender").asInt) // 男
        assertTrue(saved.get("birthday").asLong < 0) // 1969-12-15
    }

    private fun save(app: AppDriver) = generateSequence(app.node("保存")) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
}
