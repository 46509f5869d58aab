package com.torlavel.social.viewmodel.profile

import com.syrara.tara.AppDriver
import com.torlavel.social.StandInTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * My tab, from the start: the referral entry (the config says it is available), and the skill
 * card, identity card and status rows leading to their screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyProfileScreenTest : StandInTest() {
    @Test
    fun skillsIdentityCardAndStatusFromMyProfile() {
        val app = AppDriver().start()
        app.login()
        app.click("My tab")
        app.see("我的邀请")
        app.see("Tara号", partly = true)
        app.draw("my-profile")

        app.click("My profile skill entry")
        app.see("My skill identity card")
        app.back()

        app.click("My identity card")
        app.see("我的 Tara 二维码")
        app.back()

        app.click("去更新状态")
        app.see("page:update-status")
    }
}
