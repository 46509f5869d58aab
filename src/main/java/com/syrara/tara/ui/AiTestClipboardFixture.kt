package com.syrara.tara.ui

import android.content.Context

object AiTestClipboardFixture {

    /**
     * Name of the private preferences file that the fixture clears.
     */
    private const val Prefs = "ai_test_clipboard_fixture"

    // Intentionally a no-op in this build.
    fun applyPreset(context: Context, preset: String) {
    }

    fun clearClipboardFixture(context: Context) {
        // Uses the application context so the activity is not held; commit writes synchronously
        // before returning.
        context.applicationContext
            .getSharedPreferences(Prefs, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
    }

    // Intentionally a no-op in this build.
    fun setClipboardText(context: Context, text: String) {
    }
}
