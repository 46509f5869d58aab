package com.torlavel.social.viewmodel.profile

import com.android.basiclib.auth.UserManager
import com.torlavel.social.StandIn
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.StandIn.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Deleting the account from the account settings, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingViewModelTest {

    companion object {
        /** Runs before the first test's App, whose start already builds the clients. */
        @JvmStatic
        @BeforeClass
        fun pointTheAppAtTheStandIn() {
            StandIn.server
        }
    }

    @Test
    fun unregisterDeletesTheAccountSoThePhoneSignsUpAnew() {
        val phone = StandIn.newPhone()
        StandIn.login(phone)
        val social = StandIn.social
        var succeeded = false
        var completed = false
        AccountSettingViewModel(social).unregister(onSuccess = { succeeded = true }, onComplete = { completed = true })
        waitUntil("the state") { completed }

        assertTrue(succeeded)
        assertFalse(UserManager.isLogin())
        awaitOnIo { social.sendSmsCode(phone) }.getOrThrow()
        assertTrue(awaitOnIo { social.smsCodeLogin(phone, StandIn.server.lastSmsCode(phone)!!) }.getOrThrow().isNewUser)
    }
}
