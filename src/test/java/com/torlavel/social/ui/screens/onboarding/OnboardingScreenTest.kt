/*
 * Logs in with an account that isn't onboarded yet and steps through each onboarding page by its
 * visible text, checking that each next page appears. Before the app starts, a peer gives its Tara
 * an avatar and colours, since the look page offers looks that other users' Taras wear. After the
 * skills and look pages, the test reads on_boarding_step from the app's DataStore and compares it
 * with OnBoardingStep values. The run ends at the task publisher, then back on the main tabs
 * showing the new nickname.
 */
package com.torlavel.social.ui.screens.onboarding

import android.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.intPreferencesKey
import com.android.basiclib.utils.taraDataStore
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import com.torlavel.social.viewmodel.onboarding.OnBoardingStep
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * A new account goes through every onboarding step from the start: gender, birthday, nickname, an
 * avatar picked and cropped, what Tara should know, the skills the server made from it, Tara's
 * look, the social tip and the completion page, and lands on its profile in the main tabs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingScreenTest : StandInTest() {
    @Test
    fun aNewAccountGoesThroughEveryStepToTheMainTabs() {
        // The looks the stand-in offers for a Tara are those other users' Taras wear.
        val peer = StandIn.Peer(nickname = "阿青")
        // One uploaded yellow PNG is used as both the original and the shown avatar of the peer's
        // Tara.
        val shape = peer.upload(StandIn.png(Color.YELLOW))
        peer.post("/api/tara/v1/agent_config/update", """{"orig_avatar_url":"$shape","avatar_url":"$shape","color":{"avatar_color":["#FF3366","#3366FF"],"ui_color":["#FF3366","#3366FF"],"alpha":1.0}}""")
        val app = AppDriver().start()
        app.login(onboarded = false)

        // Allows up to fifteen seconds for login to route the new account to onboarding.
        app.see("激活你的专属 Tara", 15_000)
        app.click("激活你的专属 Tara")
        app.click("Onboarding gender female button", partly = true)
        app.click("继续")
        app.type("1995")
        app.type("06")
        app.type("15")
        app.click("继续")
        app.see("你的昵称是？")
        app.type("小雨")
        app.click("继续")
        app.see("给你自己设置个头像吧！")
        // pickImage answers the picker with a blue PNG; the crop page must follow.
        app.pickImage("点此上传", StandIn.png(Color.BLUE))
        app.see("page:image-crop")
        app.click("确定")
        app.see("给你自己设置个头像吧！")
        // On failure, the message prints what is on screen.
        assertNotNull("the cropped avatar shows; on screen: ${app.onScreen()}", app.node("Avatar", partly = true))
        app.click("继续")
        app.see("最后，让 Tara 更了解你")
        app.type("摄影，徒步，做饭")
        // More than one node may read 激活你的 Tara; only the first one with a click action is tapped.
        app.click(app.nodes().first { app.textOf(it) == "激活你的 Tara" && it.config.getOrNull(SemanticsActions.OnClick) != null })

        // The skill page shows what the server made of the text.
        app.see("摄影", 20_000, partly = true)
        app.see("徒步", partly = true)
        app.see("做饭", partly = true)
        app.draw("onboarding-skills")
        app.click("确认")
        app.see("确认你的 Tara 形象")
        // Each finished page is stored, so an app started anew from here resumes at the next page.
        val stored = { runBlocking { app.activity.taraDataStore.data.first()[intPreferencesKey("on_boarding_step")] } }
        // The value is polled for up to five seconds rather than read once.
        assertTrue("the skills' step is stored", app.waitFor(5_000) { stored() == OnBoardingStep.ConfirmSkills.value })
        app.click("搞定了")
        assertTrue("Tara's look's step is stored", app.waitFor(5_000) { stored() == OnBoardingStep.TaraAvatar.value })
        app.click("我知道了")
        app.see("你的 Tara 已上线")
        // The task button opens the task publisher; backing out of it lands on the main tabs.
        app.click("给你的 Tara 派个任务吧")
        app.see("page:task-publisher")
        app.back()
        app.see("小雨")
        // The legacy profile node marks my profile in the main tabs.
        assertNotNull("my profile in the main tabs; on screen: ${app.onScreen()}", app.node("legacy profile"))
        app.draw("onboarding-done")
    }
}
