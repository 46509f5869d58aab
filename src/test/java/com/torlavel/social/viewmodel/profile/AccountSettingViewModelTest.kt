package com.torlavel.social.viewmodel.profile

import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.startup.AppInitializer
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.android.basiclib.utils.getTaraDataStore
import com.syrara.tara.App
import com.syrara.tara.AppComponent
import com.syrara.tara.initializer.ARouterInitializer
import com.syrara.tara.stub.server.TaraStubServer
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.StandIn.waitUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Log out and delete the account from the account settings, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingViewModelTest {

    companion object {
        lateinit var server: TaraStubServer

        /** Runs before the first test's App, whose start already builds the clients. */
        @JvmStatic
        @BeforeClass
        fun pointTheAppAtTheStandIn() {
            server = TaraStubServer.start().pointAppHere()
        }
    }

    /** Robolectric creates no manifest provider: androidx.startup's ARouter step runs here, as on a device. */
    @Before
    fun initArouter() {
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(ARouterInitializer::class.java)
    }

    private val social
        get() = AppComponent.getSocialRepositoryProvider(
            (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent
        ).get()

    @Test
    fun logoutEndsTheSessionOnTheServerAndForgetsTheStoredOne() {
        val (token, userId) = signIn("13700020001")
        var loggedOut = false
        AccountSettingViewModel(social).logout(onSuccess = { loggedOut = true })
        waitUntil("the state") { loggedOut }

        assertFalse(UserManager.isLogin())
        assertTrue(awaitOnIo { social.refreshToken("", token, userId) }.isFailure)   // the server dropped it
        // Nothing is left for the next start to restore.
        val store = RuntimeEnvironment.getApplication().getTaraDataStore()
        waitUntil("the state") { runBlocking { store.data.first()[stringPreferencesKey("token")] } == null }
    }

    @Test
    fun unregisterDeletesTheAccountSoThePhoneSignsUpAnew() {
        val phone = "13700020002"
        signIn(phone)
        var succeeded = false
        var completed = false
        AccountSettingViewModel(social).unregister(onSuccess = { succeeded = true }, onComplete = { completed = true })
        waitUntil("the state") { completed }

        assertTrue(succeeded)
        assertFalse(UserManager.isLogin())
        awaitOnIo { social.sendSmsCode(phone) }.getOrThrow()
        assertTrue(awaitOnIo { social.smsCodeLogin(phone, server.lastSmsCode(phone)!!) }.getOrThrow().isNewUser)
    }

    /** Signs in as LoginViewModel does; gives the token and the user id. */
    private fun signIn(phone: String): Pair<String, String> {
        val social = social   // built on the main thread, as Hilt does
        awaitOnIo { social.sendSmsCode(phone) }.getOrThrow()
        val login = awaitOnIo { social.smsCodeLogin(phone, server.lastSmsCode(phone)!!) }.getOrThrow()
        awaitOnIo { UserManager.saveLoginData(login, false) }
        LoginResultDispatcher.dispatchLogin(login)
        return login.token to login.userInfo.userId
    }
}
