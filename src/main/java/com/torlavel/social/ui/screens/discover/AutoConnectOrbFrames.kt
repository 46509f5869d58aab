/*
 * Loads the orb animation frames from the app's assets as Compose bitmaps, in frame order,
 * decoding all of them on the calling thread.
 */
package com.torlavel.social.ui.screens.discover

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

// Frames that are missing or fail to decode are skipped.
internal fun loadAutoConnectOrbFrames(context: Context): List<ImageBitmap> {
    // Indices 0 through 120 map to names padded to three digits, so 7 gives frame_007.webp under
    // autoconnect/orb/.
    return (0 until 121).mapNotNull { index ->
        val fileName = ("frame_" + index.toString().padStart(3, '0') + ".webp")
        val assetPath = "autoconnect/orb/" + fileName
        runCatching {
            // use closes the stream even if decoding throws, and a null from decodeStream is
            // dropped by mapNotNull.
            context.assets.open(assetPath).use { input ->
                BitmapFactory.decodeStream(input)?.asImageBitmap()
            }
        }.getOrNull()
    }
}
