/*
 * Writes the test environment into the app data store, then checks that BASE_URL follows only the
 * stub server's system property. With the property set, BASE_URL is the StandIn server's URL; once
 * the property is cleared, it is the production value.
 */
package com.android.cs_service

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.utils.getAppDataStore
import com.syrara.tara.stub.server.TaraStubServer
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConstantsTest : StandInTest() {
    /** Only the property that points the app at this machine moves it off production; a stored environment doesn't. */
    @Test
    fun aStoredEnvironmentLeavesTheAppOnProduction() {
        val store = RuntimeEnvironment.getApplication().getAppDataStore()
        StandIn.awaitOnIo { store.edit { it[stringPreferencesKey(Constants.PREF_KEY_CURRENT_ENV)] = Constants.ENV_TEST } }
        assertEquals(StandIn.server.baseUrl, Constants.BASE_URL)
        Thread.sleep(1_000) // Constants has read the stored environment by now
        // The property is cleared only after the stored environment has had time to load, so the
        // assertion below cannot pass merely because the store was not read yet.
        System.clearProperty(TaraStubServer.BASE_URL_PROPERTY)
        try {
            assertEquals(Constants.ENV_PRODUCTION, Constants.BASE_URL)
        } finally {
            // Placed in finally, so the app is pointed back at the StandIn server for later tests
            // even when the assertion fails.
            StandIn.server.pointAppHere()
        }
    }
}
