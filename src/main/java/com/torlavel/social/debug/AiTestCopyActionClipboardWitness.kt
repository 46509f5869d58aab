/*
 * Owns a private SharedPreferences file for the copy-action witness and offers only a wipe of it.
 */
package com.torlavel.social.debug

import android.content.Context

/**
 * What the copy actions last put on the clipboard, kept for the AI-test probe; the debug page
 * wipes it between runs.
 */
internal object AiTestCopyActionClipboardWitness {
    private const val PREFS_NAME = "ai_test_copy_action_clipboard_witness"

    fun clear(context: Context) {
        // commit writes synchronously, so the wipe is already on disk when clear returns.
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
    }
}
