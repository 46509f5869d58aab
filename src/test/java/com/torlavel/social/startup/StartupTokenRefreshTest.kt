package com.torlavel.social.startup

import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.startup.AppInitializer
import com.android.basiclib.auth.RestoredAuthContext
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.android.basiclib.utils.taraDataStore
import com.syrara.tara.App
import com.syrara.tara.AppComponent
import com.syrara.tara.initializer.ARouterInitializer
import com.syrara.tara.stub.server.TaraStubServer
import com.torlavel.social.StandIn.awaitOnIo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The token refresh of a restored session, in the steps startupBootstrapBlock takes (refresh with
 * retry, then persist for the current account), against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class StartupTokenRefreshTest {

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
    fun aRestoredSessionIsRefreshedAndTheNewTokenReplacesTheOldOne() {
        val social = social   // built on the main thread, as Hilt does
        val phone = "13700060001"
        awaitOnIo { social.sendSmsCode(phone) }.getOrThrow()
        val login = awaitOnIo { social.smsCodeLogin(phone, server.lastSmsCode(phone)!!) }.getOrThrow()
        awaitOnIo { UserManager.saveLoginData(login, false) }
        LoginResultDispatcher.dispatchLogin(login)
        val restored = RestoredAuthContext(login.token, login.userInfo.userId)
        val bootstrapper = DefaultStartupAdmissionBootstrapper(social)

        val refreshed = awaitOnIo { bootstrapper.refreshTokenWithRetry(restored) }.getOrThrow()!!
        assertEquals(login.userInfo.userId, refreshed.userInfo.userId)
        assertNotEquals(login.token, refreshed.token)
        assertTrue(awaitOnIo { persistRefreshedSession(refreshed) })
        assertEquals(refreshed.token, UserManager.token)
        val stored = runBlocking { RuntimeEnvironment.getApplication().taraDataStore.data.first() }
        assertEquals(refreshed.token, stored[stringPreferencesKey("token")])
        assertEquals("137****0001", awaitOnIo { social.syncCurrentUserProfile() }.getOrThrow().userProfile.phoneNumber)

        // The replaced token refreshes nothing, and a refresh of another account is not kept.
        assertTrue(awaitOnIo { bootstrapper.refreshTokenWithRetry(restored) }.isFailure)
        LoginResultDispatcher.dispatchLogin(null)
        val again = RestoredAuthContext(refreshed.token, refreshed.userInfo.userId)
        val late = awaitOnIo { bootstrapper.refreshTokenWithRetry(again) }.getOrThrow()!!
        assertFalse(awaitOnIo { persistRefreshedSession(late) })
        assertFalse(UserManager.isLogin())
    }
}
