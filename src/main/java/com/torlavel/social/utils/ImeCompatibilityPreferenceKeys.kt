/*
 * Holds the constants and typed Preferences DataStore keys for IME compatibility settings. These
 * are five distinct Int mode codes, plus keys for a mode, a detector version, a build fingerprint,
 * the default IME component and version code, a navigation mode and a classification timestamp,
 * along with a data-store file name.
 */
package com.torlavel.social.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

internal object ImeCompatibilityPreferenceKeys {
    /**
     * These codes are plain Ints, so changing a value changes how any Int already stored with
     * these codes is read back.
     */
    const val IME_COMPATIBILITY_MODE_UNKNOWN = 0
    const val IME_COMPATIBILITY_MODE_NORMAL = 1
    const val IME_COMPATIBILITY_MODE_COMPAT = 2
    const val IME_COMPATIBILITY_MODE_SLOW_ONCE = 3
    const val IME_COMPATIBILITY_MODE_FAST_ONCE = 4

    internal val modeKey: Preferences.Key<Int> = intPreferencesKey("ime_compatibility_mode")

    internal val detectorVersionKey: Preferences.Key<Int> =
        intPreferencesKey("detector_version")

    internal val buildFingerprintKey: Preferences.Key<String> =
        stringPreferencesKey("build_fingerprint")

    internal val defaultImeComponentKey: Preferences.Key<String> =
        stringPreferencesKey("default_ime_component")

    /**
     * The key is Long because Android version codes are long values.
     */
    internal val defaultImeVersionCodeKey: Preferences.Key<Long> =
        longPreferencesKey("default_ime_version_code")

    internal val navigationModeKey: Preferences.Key<Int> =
        intPreferencesKey("navigation_mode")

    internal val classifiedAtEpochMsKey: Preferences.Key<Long> =
        longPreferencesKey("classified_at_epoch_ms")

    /**
     * The .preferences_pb extension is the one Preferences DataStore uses for its files.
     */
    const val IME_COMPATIBILITY_DATA_STORE_FILE_NAME =
        "ime_compatibility_settings.preferences_pb"
}
