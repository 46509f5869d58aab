package com.torlavel.social.viewmodel.profile

import android.os.Looper
import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.android.basiclib.utils.getTaraDataStore
import com.syrara.tara.App
import androidx.startup.AppInitializer
import com.syrara.tara.AppComponent
import com.syrara.tara.initializer.ARouterInitializer
import com.syrara.tara.stub.server.TaraStubServer
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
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
import org.robolectric.Shadows.shadowOf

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
        awaitUntil { loggedOut }

        assertFalse(UserManager.isLogin())
        assertTrue(awaitOnIo { social.refreshToken("", token, userId) }.isFailure)   // the server dropped it
        // Nothing is left for the next start to restore.
        val store = RuntimeEnvironment.getApplication().getTaraDataStore()
        awaitUntil { runBlocking { store.data.first()[stringPreferencesKey("token")] } == null }
    }

    @Test
    fun unregisterDeletesTheAccountSoThePhoneSignsUpAnew() {
        val phone = "13700020002"
        signIn(phone)
        var succeeded = false
        var completed = false
        AccountSettingViewModel(social).unregister(onSuccess = { succeeded = true }, onComplete = { completed = true })
        awaitUntil { completed }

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

    /** Keeps the main looper running, as on a device, until [done] holds. */
    private fun awaitUntil(done: () -> Boolean) {
        var waited = 0L
        while (!done()) {
            check(waited < 20_000) { "not done in 20 s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
            waited += 20
        }
    }

    private fun <T> awaitOnIo(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        awaitUntil { job.isCompleted }
        return runBlocking { job.await() }
    }
}
