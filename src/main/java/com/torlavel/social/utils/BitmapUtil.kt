package com.torlavel.social.utils

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.android.basiclib.utils.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * Renders a composable off screen into a bitmap and saves bitmaps to the photo album.
 */
object BitmapUtil {
    private const val TAG = "BitmapUtil"

    /**
     * Composes [content] in a hidden view attached to [activity]'s window, lays it out at
     * [targetWidthPx] wide with its own height, and draws it into a bitmap.
     */
    suspend fun renderComposableToBitmap(
        activity: Activity,
        targetWidthPx: Int,
        content: @Composable () -> Unit
    ): Bitmap = withContext(Dispatchers.Main) {
        val root = activity.window.decorView as ViewGroup
        val composeView = ComposeView(activity).apply {
            visibility = View.INVISIBLE
            setContent(content)
        }
        root.addView(composeView, ViewGroup.LayoutParams(targetWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT))
        try {
            // One frame lets the composition settle before it is measured and drawn.
            awaitFrame()
            composeView.measure(
                View.MeasureSpec.makeMeasureSpec(targetWidthPx, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val height = composeView.measuredHeight.coerceAtLeast(1)
            composeView.layout(0, 0, targetWidthPx, height)
            val bitmap = Bitmap.createBitmap(targetWidthPx, height, Bitmap.Config.ARGB_8888)
            composeView.draw(Canvas(bitmap))
            bitmap
        } finally {
            root.removeView(composeView)
        }
    }

    /** Saves [bitmap] as a PNG into the pictures collection; null when it can't be written. */
    suspend fun saveBitmapToAlbum(bitmap: Bitmap): Uri? = withContext(Dispatchers.IO) {
        val resolver = AppContextHolder.getContext().contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return@withContext null
        try {
            val written = resolver.openOutputStream(uri)?.use { output ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            } == true
            if (!written) {
                resolver.delete(uri, null, null)
                return@withContext null
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }, null, null)
            }
            uri
        } catch (e: Exception) {
            AppLogger.logError(TAG, "stage=save-album status=failed", e)
            resolver.delete(uri, null, null)
            null
        }
    }
}
