package com.syrara.tara.ui

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferencesKeys

/**
 * Wraps DataStore's typed-key set so callers pass a raw name; same name and type address one
 * entry.
 */
private fun MutablePreferences.putBoolean(key: String, value: Boolean) =
    this.set(PreferencesKeys.booleanKey(key), value)

/**
 * Reusing a name already stored as a boolean creates a separate string-typed key.
 */
private fun MutablePreferences.putString(key: String, value: String) =
    this.set(PreferencesKeys.stringKey(key), value)
