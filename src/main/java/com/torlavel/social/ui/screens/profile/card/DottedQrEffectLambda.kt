/*
 * Supplies the setup body of a DisposableEffect. It does no setup and only returns a
 * BitmapRecycleEffect, so the given bitmap is recycled when the effect leaves composition or
 * restarts on new keys.
 */
package com.torlavel.social.ui.screens.profile.card

import android.graphics.Bitmap
import androidx.compose.runtime.DisposableEffectResult

internal class DottedQrEffectLambda(
    private val ownedBitmap: Bitmap?,
) : (androidx.compose.runtime.DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(
        disposableEffectScope: androidx.compose.runtime.DisposableEffectScope,
    ): DisposableEffectResult {
        return BitmapRecycleEffect(
            ownedBitmap = ownedBitmap,
        )
    }
}
