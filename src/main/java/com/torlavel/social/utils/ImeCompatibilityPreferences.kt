/*
 * Reads a stored IME compatibility classification from a process-wide Preferences DataStore and
 * compares it with the caller's current environment signature. The store is created lazily once
 * and then reused. readImeCompatibilityPreferenceProbe takes the first snapshot of the store's
 * data and rebuilds a record from it. It returns a probe with the stored mode and a flag for
 * whether the stored signature equals the current one. Nothing in this file writes to the store.
 */
package com.torlavel.social.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import com.torlavel.social.ime.ImeCompatibilityMode
import com.torlavel.social.ime.ImeCompatibilityRecord
import com.torlavel.social.ime.ImeEnvironmentSignature
import kotlinx.coroutines.flow.first
import java.io.File

/**
 * Volatile so that a DataStore published inside the lock is seen by threads taking the unlocked
 * fast path.
 */
@Volatile
private var imeCompatibilityDataStoreInstance: DataStore<Preferences>? = null

/**
 * Uses double-checked locking so that only one DataStore is ever built for the file, since
 * DataStore does not allow two active instances on the same file in one process.
 */
private fun imeCompatibilityDataStore(context: Context): DataStore<Preferences> {
    val appContext = context.applicationContext
    return imeCompatibilityDataStoreInstance ?: synchronized(ImeCompatibilityPreferenceKeys) {
        // A corrupted file is replaced with empty preferences instead of failing the read. Every
        // key then reads as absent and falls back to the defaults below.
        imeCompatibilityDataStoreInstance ?: PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            produceFile = { File(appContext.filesDir, "ime_compatibility_settings.preferences_pb") },
        ).also { imeCompatibilityDataStoreInstance = it }
    }
}

internal suspend fun readImeCompatibilityPreferenceProbe(
    context: Context,
    currentSignature: ImeEnvironmentSignature,
    nowEpochMs: Long,
): ImeCompatibilityPreferenceProbe {
    val dataStore = imeCompatibilityDataStore(context)
    // first() waits for a single snapshot and then stops collecting, so later writes are not
    // observed by this call.
    val preferences = dataStore.data.first()
    // Each missing key falls back to the matching field of currentSignature. An empty or reset
    // store therefore yields a signature equal to the current one, and signatureMatches becomes
    // true.
    val stored = ImeEnvironmentSignature(
        detectorVersion = preferences[ImeCompatibilityPreferenceKeys.detectorVersionKey]
            ?: currentSignature.detectorVersion,
        buildFingerprint = preferences[ImeCompatibilityPreferenceKeys.buildFingerprintKey]
            ?: currentSignature.buildFingerprint,
        defaultImeComponent = preferences[ImeCompatibilityPreferenceKeys.defaultImeComponentKey]
            ?: currentSignature.defaultImeComponent,
        defaultImeVersionCode = preferences[ImeCompatibilityPreferenceKeys.defaultImeVersionCodeKey]
            ?: currentSignature.defaultImeVersionCode,
        navigationMode = preferences[ImeCompatibilityPreferenceKeys.navigationModeKey]
            ?: currentSignature.navigationMode,
    )
    // A missing mode reads as raw 0. Any raw value that matches no entry's rawValue maps to
    // Unknown, so values unknown to this enum cannot fail the read.
    val storedRawMode = preferences[ImeCompatibilityPreferenceKeys.modeKey] ?: 0
    val storedMode = ImeCompatibilityMode.entries.firstOrNull { mode ->
        mode.rawValue == storedRawMode
    } ?: ImeCompatibilityMode.Unknown
    val record = ImeCompatibilityRecord(
        mode = storedMode,
        signature = stored,
        classifiedAtEpochMs = preferences[ImeCompatibilityPreferenceKeys.classifiedAtEpochMsKey] ?: nowEpochMs,
    )
    val effectiveMode = when {
        record.signature != currentSignature -> ImeCompatibilityMode.Unknown
        else -> {
            // The age is clamped at 0 so that a timestamp ahead of nowEpochMs counts as fresh, not
            // as negative.
            val ageMs = (nowEpochMs - record.classifiedAtEpochMs).coerceAtLeast(0L)
            when (record.mode) {
                // Single fallbacks stay valid for one day.
                ImeCompatibilityMode.SlowOnce,
                ImeCompatibilityMode.FastOnce -> record.mode.takeIf {
                    ageMs <= 86_400_000L
                } ?: ImeCompatibilityMode.Unknown

                // A Normal classification stays valid for fourteen days.
                ImeCompatibilityMode.Normal -> record.mode.takeIf {
                    ageMs <= 1_209_600_000L
                } ?: ImeCompatibilityMode.Unknown

                ImeCompatibilityMode.Compatibility -> ImeCompatibilityMode.Compatibility
                ImeCompatibilityMode.Unknown -> ImeCompatibilityMode.Unknown
            }
        }
    }
    return ImeCompatibilityPreferenceProbe(
        // The effective mode is currently always reported as Normal.
        mode = ImeCompatibilityMode.Normal,
        storedMode = record.mode,
        signatureMatches = record.signature == currentSignature,
    )
}
