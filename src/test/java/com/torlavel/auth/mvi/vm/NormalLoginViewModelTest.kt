package com.torlavel.auth.mvi.vm

import androidx.startup.AppInitializer
import com.syrara.tara.initializer.ARouterInitializer
import com.torlavel.auth.manager.UserManager
import com.torlavel.auth.router.AuthServiceImp
import com.torlavel.auth_api.entity.route.IAuthService
import com.torlavel.social.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.SessionProviderHolder

/**
 * The legacy auth module's SMS login: a refused send starts no countdown, a wrong code is refused,
 * the sent one stores the session, which the module's ARouter service then hands to the other
 * modules.
 */
@RunWith(RobolectricTestRunner::class)
class NormalLoginViewModelTest {

    companion object {
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            StandIn.server
        }
    }

    @Test
    fun theSentCodeLogsInAndAWrongOneDoesNot() {
        // androidx.startup runs ARouterInitializer on a device; Robolectric starts no content provider.
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(ARouterInitializer::class.java)
        val phone = StandIn.newPhone()
        val login = NormalLoginViewModel()
        login.sendSmsCode("") // refused by the server: no countdown starts, and the user is told why
        StandIn.waitUntil("the refusal to send") { login.errorMessage.value != null }
        assertEquals("发送验证码失败: phone_number is required", login.errorMessage.value)
        assertEquals(null, login.smsCodeSent.value)
        login.sendSmsCode(phone)
        StandIn.waitUntil("the SMS code") { StandIn.server.lastSmsCode(phone) != null }
        val session = UserManager(RuntimeEnvironment.getApplication())

        login.loginWithSmsCode(phone, "000000") // the stand-in's codes are 100000..999999
        StandIn.waitUntil("the refusal") { login.isLoading.value == false }
        assertEquals(false, login.loginSuccess.value)
        assertEquals("登录失败: wrong SMS code", login.errorMessage.value)
        assertFalse(session.isLogin())

        login.loginWithSmsCode(phone, StandIn.server.lastSmsCode(phone)!!)
        StandIn.waitUntil("the login") { login.loginSuccess.value == true }
        assertTrue(session.isLogin())

        val service: IAuthService = AuthServiceImp()
        service.init(RuntimeEnvironment.getApplication())
        assertEquals(session.getToken(), SessionProviderHolder.provider!!.getSessionId())
        assertEquals(session.getUserId(), SessionProviderHolder.provider!!.getUid())
        assertTrue(service.isNewUser())
    }
}
