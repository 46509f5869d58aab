/*
 * Contract for loading a hero image bitmap; may yield null.
 */
package com.syrara.tara.wechat

import android.graphics.Bitmap

internal interface BitmapLoader {
    suspend fun loadBitmap(heroImageUrl: String): Bitmap?
}
