/*
 * Refreshes a restored session's token with the bootstrapper and then persists it, as app startup
 * does. It checks that the new token replaces the old one in UserManager and the DataStore. It
 * then checks that the old token no longer refreshes, and that a refresh made after logout is not
 * persisted. The steps depend on UserManager's current account, so their order matters.
 */
package com.torlavel.social.startup

import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.auth.RestoredAuthContext
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.android.basiclib.utils.taraDataStore
import com.torlavel.social.StandIn
import com.torlavel.social.StandIn.awaitOnIo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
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
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            // Touching the server before the first App starts it early enough.
            StandIn.server
        }
    }

    @Test
    fun aRestoredSessionIsRefreshedAndTheNewTokenReplacesTheOldOne() {
        val userId = StandIn.login("13700060001")
        val social = StandIn.social
        val token = UserManager.token!!
        // Wraps the current token and user as if read back at startup.
        val restored = RestoredAuthContext(token, userId)
        val bootstrapper = DefaultStartupAdmissionBootstrapper(social)

        // The outer !! fails the test if the refresh succeeded but gave no session.
        val refreshed = awaitOnIo { bootstrapper.refreshTokenWithRetry(restored) }.getOrThrow()!!
        assertEquals(userId, refreshed.userInfo.userId)
        assertNotEquals(token, refreshed.token)
        // Persisting returns true only while the signed-in account is the refreshed one.
        assertTrue(awaitOnIo { persistRefreshedSession(refreshed) })
        assertEquals(refreshed.token, UserManager.token)
        // Reads the DataStore back directly to confirm that the "token" key holds the new token.
        val stored = runBlocking { RuntimeEnvironment.getApplication().taraDataStore.data.first() }
        assertEquals(refreshed.token, stored[stringPreferencesKey("token")])
        // The profile fetched with the new token shows the phone masked, keeping the first three
        // and last four digits.
        assertEquals("137****0001", awaitOnIo { social.syncCurrentUserProfile() }.getOrThrow().userProfile.phoneNumber)

        // The replaced token refreshes nothing, and a refresh of another account is not kept.
        assertTrue(awaitOnIo { bootstrapper.refreshTokenWithRetry(restored) }.isFailure)
        // Signing out leaves no current account for the next refresh to match.
        LoginResultDispatcher.dispatchLogin(null)
        val again = RestoredAuthContext(refreshed.token, refreshed.userInfo.userId)
        // The server still accepts the new token, so this refresh succeeds.
        val late = awaitOnIo { bootstrapper.refreshTokenWithRetry(again) }.getOrThrow()!!
        // With nobody signed in, persisting returns false and stores nothing, so the login stays
        // gone.
        assertFalse(awaitOnIo { persistRefreshedSession(late) })
        assertFalse(UserManager.isLogin())
    }
}
