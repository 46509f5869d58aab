package com.android.basiclib.ext

import android.content.SharedPreferences
import androidx.core.content.edit

/** Stores one boolean and applies the edit asynchronously. */
fun SharedPreferences.saveBoolean(key: String, value: Boolean) = edit { putBoolean(key, value) }
