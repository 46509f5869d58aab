/*
 * Renders the payload as a 1024-pixel QR bitmap on the default dispatcher and stores it in the
 * given state; a null or blank payload, or any generation failure, stores null.
 */
package com.torlavel.social.ui.screens.profile.card

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadDottedQrCode(
    payload: String?,
    bitmap: MutableState<Bitmap?>,
) {
    val generated = withContext(Dispatchers.Default) {
        payload?.takeIf { it.isNotBlank() }?.let {
            runCatching {
                QrCodeGenerator.generate(
                    sizePx = 1024,
                    rawPayload = it,
                )
            }.getOrNull()
        }
    }
    bitmap.value = generated
}
