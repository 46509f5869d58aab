/*
 * Provides click listeners that hand back the view with its own type, one of which drops quick
 * repeats. It also reads private preferences from a fragment, writes typed preference values, and
 * colours a text range.
 */
package com.android.basiclib.ext

import android.content.Context
import android.content.SharedPreferences
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.edit
import androidx.fragment.app.Fragment

private const val TRIGGER_DELAY_MS = 600L

/** A click listener that ignores repeated clicks on the same view within [time] ms. */
fun <T : View> T.clickWithTrigger(time: Long = TRIGGER_DELAY_MS, block: (T) -> Unit) {
    // Each call keeps its own last-click time in the listener's closure, and its start at 0 lets
    // the first click through.
    var lastClickTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // Only an accepted click moves the window. With 600 ms, clicks at 0, 400 and 700 ms after
        // the first run the block at 0 and 700.
        if (now - lastClickTime >= time) {
            lastClickTime = now
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

/** A plain click listener. */
fun <T : View> T.click(block: (T) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    setOnClickListener { block(it as T) }
}

/** A plain click listener. */
fun <T : View> T.onClick(block: (T) -> Unit) = click(block)

/** The app-private SharedPreferences file [name]. */
fun Fragment.sharedPrefs(name: String): SharedPreferences =
    requireContext().getSharedPreferences(name, Context.MODE_PRIVATE)

/** Stores [value] under [key] by its type (Boolean, Int, Long, Float, String, Set<String>). */
fun SharedPreferences.put(key: String, value: Any?) = edit {
    // A null value removes the key. An unsupported type throws inside the edit block, so that edit
    // is never applied.
    @Suppress("UNCHECKED_CAST")
    when (value) {
        null -> remove(key)
        is Boolean -> putBoolean(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        is String -> putString(key, value)
        is Set<*> -> putStringSet(key, value as Set<String>)
        else -> throw IllegalArgumentException("Unsupported SharedPreferences value type: ${value::class.java.name}")
    }
}

/** The text with [range] drawn in [color]. */
fun CharSequence.colorSpan(range: IntRange, color: Int): CharSequence =
    SpannableString(this).apply {
        // IntRange is inclusive but a span's end is exclusive, hence last + 1: 0..2 colours
        // characters 0 to 2, and a range past the text throws.
        setSpan(ForegroundColorSpan(color), range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
