/*
 * Creates an account through a Peer with a nickname and stores TaraAvatar as this device's
 * onboarding progress before logging in. Login uses onboarded = false, so the app goes through
 * onboarding and reads that saved step. The check is that the step after it, the social tip page,
 * appears within thirty seconds.
 */
package com.torlavel.social.viewmodel.auth

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import com.torlavel.social.utils.saveBoardingGuideStep
import com.torlavel.social.viewmodel.onboarding.OnBoardingStep
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** An account that stopped half-way through onboarding resumes there when it logs in again. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingResumeScreenTest : StandInTest() {
    @Test
    fun aHalfOnboardedAccountResumesAtItsNextStep() {
        val app = AppDriver().start()
        val phone = StandIn.newPhone()
        StandIn.Peer(phone, nickname = "林小满") // its user info is set
        // What this device's onboarding kept of the account: it got as far as choosing its Tara's look.
        StandIn.awaitOnIo { saveBoardingGuideStep(app.activity, OnBoardingStep.TaraAvatar.value) }
        app.login(phone, onboarded = false)
        // The next step, the social tip (the first step would be the activation page).
        app.see("page:onboarding-social-tip", millis = 30_000)
        app.advance(1_000) // the page slides in
        app.draw("resumed")
    }
}
