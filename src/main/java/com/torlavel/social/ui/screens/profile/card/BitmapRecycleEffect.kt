/*
 * Recycles the held bitmap when the Compose effect is disposed, and does nothing when the bitmap
 * is null.
 */
package com.torlavel.social.ui.screens.profile.card

import android.graphics.Bitmap
import androidx.compose.runtime.DisposableEffectResult

internal class BitmapRecycleEffect(
    val ownedBitmap: Bitmap?,
) : DisposableEffectResult {
    override fun dispose() {
        ownedBitmap?.recycle()
    }
}
