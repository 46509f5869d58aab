/*
 * Decides on each call whether the splash plays its full animation or the static version, storing
 * in a preferences DataStore the last local epoch day on which the full animation was granted.
 * claim reads and updates that day inside a single edit transaction, so the check and the write
 * happen together, and it turns any failure other than cancellation into the static mode.
 */
package com.torlavel.social.viewmodel.onboarding

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.edit
import com.android.basiclib.utils.getAppDataStore
import java.util.concurrent.CancellationException

class SplashPlaybackStore(
    private val dataStore: DataStore<Preferences>,
) {
    constructor(context: Context) : this(context.getAppDataStore())

    // The full animation is granted once per local epoch day; any failure falls back to the static splash.
    suspend fun claim(currentEpochDay: Long): SplashPlaybackMode {
        // Starts as Static and is set inside the edit lambda, so it is only returned once edit has
        // finished.
        var claimedMode: SplashPlaybackMode = SplashPlaybackMode.Static

        return try {
            dataStore.edit { preferences ->
                val lastPlayedEpochDay = preferences[lastFullSplashEpochDayKey]
                // With a stored day of 19000, a current day of 19000 or 18999 gives Static, and
                // 19001 gives FullAnimation.
                claimedMode =
                    if (lastPlayedEpochDay != null && currentEpochDay <= lastPlayedEpochDay) {
                        SplashPlaybackMode.Static
                    } else {
                        SplashPlaybackMode.FullAnimation
                    }

                if (claimedMode == SplashPlaybackMode.FullAnimation) {
                    // A missing day counts as Long.MIN_VALUE, and FullAnimation is only chosen
                    // when the current day is later, so the stored day never moves backwards.
                    preferences[lastFullSplashEpochDayKey] =
                        maxOf(lastPlayedEpochDay ?: Long.MIN_VALUE, currentEpochDay)
                }
            }
            claimedMode
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not turned into a Static result.
            throw e
        } catch (_: Throwable) {
            // Storage errors land here, and no day is recorded.
            SplashPlaybackMode.Static
        }
    }

    companion object {
        val lastFullSplashEpochDayKey =
            longPreferencesKey("last_full_splash_local_epoch_day")
    }
}
