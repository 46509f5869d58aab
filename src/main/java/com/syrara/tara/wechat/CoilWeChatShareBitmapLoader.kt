/*
 * Loads an https image URL through Coil into an immutable ARGB_8888 Bitmap copy. On a rejected
 * URL, a load error or an unusable result, it logs a warning and returns null. Coroutine
 * cancellation is rethrown instead.
 */
package com.syrara.tara.wechat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Log
import coil.imageLoader
import coil.request.ImageRequest
import java.util.concurrent.CancellationException
import logging.AppLogger

class CoilWeChatShareBitmapLoader(
    context: Context
) : BitmapLoader {
    /**
     * The application context is used both to build the request and to get the image loader.
     */
    private val appContext: Context = context.applicationContext

    override suspend fun loadBitmap(url: String): Bitmap? {
        // A parse exception turns into null, which is logged as an invalid URI.
        val uri = runCatching { Uri.parse(url) }.getOrNull()
        if (uri == null) {
            AppLogger.log("TaraWeChatThumb", "stage=image_uri result=invalid", priority = Log.WARN)
            return null
        }
        // The scheme is compared case-insensitively, so "HTTPS" passes. A missing scheme or any
        // other scheme, such as http, is rejected and logged by its name or as none.
        if (uri.scheme?.equals("https", ignoreCase = true) != true) {
            AppLogger.log(
                "TaraWeChatThumb",
                "stage=image_uri result=rejected scheme=${uri.scheme ?: "none"}",
                priority = Log.WARN
            )
            return null
        }
        val result = try {
            // Decoding is capped at 512x512, and allowHardware(false) asks Coil for a software
            // bitmap rather than a hardware one.
            val request = ImageRequest.Builder(appContext)
                .data(url)
                .size(512, 512)
                .allowHardware(false)
                .build()
            appContext.imageLoader.execute(request)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            AppLogger.log(
                "TaraWeChatThumb",
                "stage=image_load result=failure error=${error.javaClass.simpleName}",
                priority = Log.WARN
            )
            return null
        }
        return try {
            // A null or non-bitmap drawable gives a null bitmap, which is logged as empty with
            // width 0 and height 0.
            val drawable = result.drawable as? BitmapDrawable
            val bitmap = drawable?.bitmap?.copy(Bitmap.Config.ARGB_8888, false)
            AppLogger.log(
                "TaraWeChatThumb",
                "stage=image_load result=${if (bitmap == null) "empty" else "success"}" +
                    " width=${bitmap?.width ?: 0} height=${bitmap?.height ?: 0}",
                priority = if (bitmap == null) Log.WARN else Log.INFO
            )
            bitmap
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            AppLogger.log(
                "TaraWeChatThumb",
                "stage=image_load result=failure error=${error.javaClass.simpleName}",
                priority = Log.WARN
            )
            null
        }
    }
}
