package com.syrara.tara.ui

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

/**
 * Stores [value] under [key] in the given preferences as a [String].
 *
 * Supported preference types are:
 * - [Boolean]
 * - [Int]
 * - [Long]
 * - [Float]
 * - [String]
 * - [Set] of [String]s
 *
 * @throws IllegalArgumentException if the preference type is not supported.
 */
internal class UserProfileRouteEdit(
    private val key: String,
    private val value: Any?
) : Function1<MutablePreferences, Unit> {
  /**
   * Writes [value] under [key] as a [String] preference.
   *
   * @throws IllegalArgumentException if the preference type is not supported.
   */
  public override operator fun invoke(preferences: MutablePreferences) {
    // The subject is the fixed class String, so only the String branch ever runs. A non-String or
    // null value fails the cast instead of reaching the else branch.
    when (String::class) {
      Boolean::class -> {
        val prefKey = booleanPreferencesKey(key)
        preferences[prefKey] = value as Boolean
      }
      Int::class -> {
        val prefKey = intPreferencesKey(key)
        preferences[prefKey] = value as Int
      }
      Long::class -> {
        val prefKey = longPreferencesKey(key)
        preferences[prefKey] = value as Long
      }
      Float::class -> {
        val prefKey = floatPreferencesKey(key)
        preferences[prefKey] = value as Float
      }
      // This is the only reachable branch. Every call writes a string preference under this key
      // name.
      String::class -> {
        val prefKey = stringPreferencesKey(key)
        preferences[prefKey] = value as String
      }
      Set::class -> {
        val prefKey = stringSetPreferencesKey(key)
        preferences[prefKey] = value as Set<String>
      }
      else -> throw IllegalArgumentException("This type is not supported in DataStore")
    }
  }
}
