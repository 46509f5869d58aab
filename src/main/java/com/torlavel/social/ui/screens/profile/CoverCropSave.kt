/*
 * Saves a cropped cover bitmap as a JPEG on the IO dispatcher. It returns the file URI, or null
 * after logging the error and deleting any partly written file.
 */
package com.torlavel.social.ui.screens.profile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.torlavel.social.utils.getUploadCacheDirectory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the cropped cover as a JPEG into the upload cache directory, where the upload step takes
 * it as it is. Returns null when the file can't be written.
 */
internal suspend fun saveBitmapToUri(context: Context, bitmap: Bitmap): Uri? = withContext(Dispatchers.IO) {
    // The millisecond timestamp in the name keeps saves apart, unless two of them fall in the same
    // millisecond.
    val file = File(getUploadCacheDirectory(context), "cover_crop_${System.currentTimeMillis()}.jpg")
    try {
        // Quality 90 of 100. The use block closes the stream even if compress throws, so the
        // delete in the catch block can remove the file.
        FileOutputStream(file).use { output -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output) }
        Uri.fromFile(file)
    } catch (e: Exception) {
        AppLogger.logError("CoverCropScreen", "stage=save-crop status=failed", e)
        file.delete()
        null
    }
}
