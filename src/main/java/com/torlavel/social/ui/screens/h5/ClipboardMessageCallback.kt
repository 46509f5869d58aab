package com.torlavel.social.ui.screens.h5

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.core.content.ContextCompat
import com.torlavel.social.foundation.h5.H5MessageCallback

class ClipboardMessageCallback(
    private val context: Context,
) : H5MessageCallback {

    override fun onMessage(text: String) {
        // Throws if the context cannot supply a clipboard service, so a missing service fails
        // loudly.
        val clipboardManager = requireNotNull(
            ContextCompat.getSystemService(context, ClipboardManager::class.java),
        )
        clipboardManager.setPrimaryClip(
            ClipData.newPlainText("", text),
        )
    }
}
